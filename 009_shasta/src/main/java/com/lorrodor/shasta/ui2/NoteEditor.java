/*
 * An editor card for a TextBlock: a caption above a scrolling text area, which load fills from the
 * block's text and save writes back.
 */
package com.lorrodor.shasta.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.lorrodor.shasta.db.Component2;
import com.lorrodor.shasta.db.TextBlock;
import com.lorrodor.shasta.resource.ResourceManager;

class NoteEditor extends JPanel implements DataBinder {
    private static final String label;

    private JTextArea textArea;

    static {
        ResourceManager resources = ResourceManager.getInstance();

        // the resource key is stored encoded
        char[] chars = "".toCharArray();
        // Each char is XORed with one of five keys chosen by its index mod 5, and the result is
        // then interned and used as the lookup key.
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 60;
                break;
            case 1:
                chars[i] ^= 31;
                break;
            case 2:
                chars[i] ^= 24;
                break;
            case 3:
                chars[i] ^= 23;
                break;
            default:
                chars[i] ^= 2;
            }
        }
        label = resources.getString(new String(chars).intern());
    }

    public NoteEditor() {
        super(new GridBagLayout());

        int y = 0;

        GridBagConstraints constraints = new GridBagConstraints();

        /*
         * Caption
         */

        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        add(new JLabel(label), constraints);
        ++y;

        /*
         * Text area
         */

        constraints.gridy += y;
        // The text area sits in row 1 (0 + y) below the caption, and weights of 1 in both
        // directions let it take all the spare space.
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = ItemEditorDialog.getStyle18().getLabelGap();

        // 5 rows by 40 columns set the preferred size inside the scroll pane.
        textArea = new JTextArea(5, 40);
        textArea.setMargin(new Insets(1, 5, 1, 5));
        add(new JScrollPane(textArea), constraints);
    }

    public void load(Component2 item) {
        // The cast requires a TextBlock; any other Component2 throws ClassCastException, in save
        // as well.
        TextBlock text = (TextBlock) item;
        textArea.setText(text.getText());
    }

    public void save(Component2 item) {
        TextBlock text = (TextBlock) item;
        text.setText(textArea.getText());
    }
}
