/*
 * Shows a text area that ComponentFactory builds from a resource label and the limit given at
 * construction, above a read-only field that setValue fills with an FtpItem's display name. The
 * constructor builds the layout once through createPanel, which needs limit to be assigned
 * already. setValue works only after that, because it writes to the field that createPanel
 * creates.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog.TitledPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ValueDialog extends TitledPanel {
    private static final String titleText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String subtitleText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String labelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private int limit;
    private static final String centerConstraint = decodeString(decodeChars(""));
    private JTextField valueField;

    public ValueDialog(int limit) {
        super(titleText, subtitleText, true);
        // Assigned before createPanel runs, because createPanel passes limit to
        // ComponentFactory.createTextArea; swapping the two lines would pass 0.
        this.limit = limit;
        JComponent contentPanel = this.createPanel();
        this.getContentPanel().add(contentPanel, centerConstraint);
    }

    /**
     * Called from the constructor, so a subclass override runs before the subclass's own fields
     * are initialized.
     */
    protected JComponent createPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // An anchor of 17 is WEST and a fill of 2 is HORIZONTAL; with weightx 1.0, both rows
        // stretch to the panel width.
        constraints.anchor = 17;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        panel.add(ComponentFactory.createTextArea(labelText, this.limit), constraints);
        constraints.gridy = constraints.gridy + 1;
        // The vertical gap from ThemeMetrics separates the field from the text area above it.
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        this.valueField = new JTextField();
        // Not editable, so the field shows only what setValue writes.
        this.valueField.setEditable(false);
        panel.add(this.valueField, constraints);
        return panel;
    }

    public void setValue(FtpItem ftpItem) {
        // A null ftpItem throws NullPointerException here; otherwise its display name replaces any
        // earlier text.
        this.valueField.setText(ftpItem.getDisplayName());
    }

    /**
     * A one-character input is XORed here with the key's last value and again at index 0 in
     * decodeString; other lengths pass through unchanged.
     */
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 61);
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; ++index) {
            int value = chars[index];
            switch (index % 5) {
                case 0: {
                    chars[index] = (char) (value ^ 125);
                    break;
                }
                case 1: {
                    chars[index] = (char) (value ^ 121);
                    break;
                }
                case 2: {
                    chars[index] = (char) (value ^ 75);
                    break;
                }
                case 3: {
                    chars[index] = (char) (value ^ 51);
                    break;
                }
                default: {
                    chars[index] = (char) (value ^ 61);
                }
            }
        }
        return new String(chars).intern();
    }
}
