/*
 * Edits the text of a PlainTextItem in a scrollable text area, with a label above it, a button
 * below, and a hint text at the bottom. applyNode copies the item's text into the area, and
 * refreshNode copies the area's text back into the item. The button is wired to an ActionForwarder
 * for this panel. insertFromDialog shows a ChoiceDialog and inserts the chosen value at the caret.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

final class TextInsertPanel extends FormPanel {
    private static final String label;
    private static final String buttonText;
    private static final String hintText;
    private JTextArea textArea;
    /**
     * Built on the first call to insertFromDialog and reused after that.
     */
    private ChoiceDialog dialog = null;

    public TextInsertPanel() {
        super(new GridBagLayout());
        GridBagConstraints constraints;
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        // 18 is NORTHWEST, so the label sits at the top left with horizontal fill (2).
        constraints.anchor = 18;
        add(new JLabel(label), constraints);
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        // Only the text area row has weighty 1 and fill BOTH, so it takes all spare height and
        // width.
        constraints.fill = 1;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // The preferred size is 5 rows by 20 columns; the margin adds 1 pixel above and below and
        // 5 pixels at each side.
        textArea = new JTextArea(5, 20);
        textArea.setMargin(new Insets(1, 5, 1, 5));
        add(new JScrollPane(textArea), constraints);
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        // Fill 0 (NONE) with anchor 12 (NORTHEAST) keeps the button at its preferred size on the
        // right, with the title gap above it.
        constraints.fill = 0;
        constraints.anchor = 12;
        constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
        JButton button = new JButton(buttonText);
        button.addActionListener(new ActionForwarder(this));
        add(button, constraints);
        constraints.gridy++;
        // The hint spans the row horizontally; the NORTHEAST anchor and zero weights carry over
        // from the button row.
        constraints.fill = 2;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        add(DialogFactory.createLinkTextWidth(hintText, 350), constraints);
    }

    @Override
    public void applyNode(ElementType object) {
        PlainTextItem plainText = (PlainTextItem) object;
        textArea.setText(plainText.getText());
    }

    @Override
    public void refreshNode(ElementType object) {
        PlainTextItem plainText = (PlainTextItem) object;
        plainText.setText(textArea.getText());
    }

    public void insertFromDialog() {
        if (dialog == null) {
            // The window ancestor is cast to JDialog, so this must run while the panel is shown
            // inside a JDialog, or the cast throws ClassCastException.
            dialog = new ChoiceDialog((JDialog) SwingUtilities.getWindowAncestor(this));
        }
        dialog.setVisible(true);
        // A null value inserts nothing and leaves the text unchanged.
        String value = dialog.getSelectedValue();
        if (value != null) {
            // Inserts at the caret without replacing any selected text; for example, "X" at caret
            // 4 in "abcdef" gives "abcdXef".
            textArea.insert(value, textArea.getCaretPosition());
        }
    }

    // Reverses the XOR obfuscation of the resource keys.
    private static String decodeText(String text) {
        char[] chars = text.toCharArray();
        // The key for each character comes from its index mod 5, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Loaded once when the class loads, before the constructor reads these labels.
        String text1 = QResourceManager.getInstance()
                .getString(decodeText(""));
        label = text1;
        String text2 = QResourceManager.getInstance()
                .getString(decodeText(""));
        buttonText = text2;
        String text3 = QResourceManager.getInstance().getString(decodeText(""));
        hintText = text3;
    }

}
