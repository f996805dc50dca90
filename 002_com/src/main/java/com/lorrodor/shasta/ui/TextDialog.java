/*
 * Lets the user enter free text in a two-button dialog under a wrapped explanatory label.
 * createContent lays the label out above a panel from createTextPanel. That panel creates the text
 * area that getText and setText read and write, so those accessors work only after createContent
 * has run.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class TextDialog extends TwoButtonDialog {

    /**
     * Caption strings are resolved once at class load; the title goes to the superclass
     * constructor.
     */
    private static final String title = QResourceManager.getInstance().getString(decode(""));

    private static final String label = QResourceManager.getInstance().getString(decode(""));

    private static final String textLabelText = QResourceManager.getInstance().getString(decode(""));

    /**
     * Wrap width for the explanatory text built by ComponentFactory.
     */
    private static final int width = 400;

    private JTextArea textArea;

    public TextDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
    }

    /** Reverses the XOR masking of an embedded string. */
    private static String decode(String masked) {
        // Character i is XORed with this class's mask for i modulo 5; applying the same XOR again
        // restores the input, and the result is interned.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 40;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public String getText() {
        // Returns the area's current contents, including any line breaks the user typed; line
        // wrapping only changes the display and adds none.
        return this.textArea.getText();
    }

    public void setText(String text) {
        // Replaces the whole contents; throws NullPointerException if createTextPanel has not
        // created the area yet.
        this.textArea.setText(text);
    }

    @Override
    protected JComponent createContent() {

        // Panel
        JPanel panel = new JPanel(new GridBagLayout());

        // Constraints
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // Label
        javax.swing.JTextArea tl = ComponentFactory.createTextArea(label, width);
        panel.add(tl, constraints);

        // Text Panel
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The row keeps weighty 0 and horizontal fill, so the text panel widens with the dialog
        // but gets no extra height, even though the area inside would take it.
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(createTextPanel(), constraints);

        return panel;
    }

    protected JPanel createTextPanel() {

        // Panel
        JPanel panel = new JPanel(new GridBagLayout());

        // Constraints
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // Label
        panel.add(new JLabel(this.textLabelText), constraints);

        // Text Area
        constraints.gridy++;
        constraints.weightx = 1.0;
        // Inside its own panel the scrolled area takes all spare width and height, so it fills
        // whatever size the outer row grants.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // Five rows by forty columns set the area's preferred size; the 1-pixel empty border keeps
        // text off the scroll pane's edge, and wrapping avoids sideways scrolling.
        this.textArea = new JTextArea(5, 40);
        textArea.setBorder(new EmptyBorder(1, 1, 1, 1));
        textArea.setLineWrap(true);
        panel.add(new JScrollPane(textArea), constraints);

        return panel;
    }

}
