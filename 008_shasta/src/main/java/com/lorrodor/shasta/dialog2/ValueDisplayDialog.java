/*
 * Displays one SettingsItem's label in a read-only text field beneath an explanatory text area,
 * inside a BasePanel with a title and description from resources. The constructor builds the
 * layout, and setValue then shows an item.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.dialogs.SettingsItem;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.panel.BasePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ValueDisplayDialog extends BasePanel {
    private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String description = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String labelText = QResourceManager.getInstance().getString(decode(prepare("")));
    /**
     * createContentPanel reads this when building the text area, so it must be assigned before
     * that call, as the constructor does.
     */
    private int level;
    private static final String layoutKey = decode(prepare(""));
    private JTextField valueField;

    public ValueDisplayDialog(int level) {
        super(title, description, true);
        this.level = level;
        this.getContentArea().add(createContentPanel(), layoutKey);
    }

    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Both rows fill the width, and the field sits one small gap below the text area.
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(labelText, level), gbc);
        gbc.gridy++;
        gbc.insets.top = spacing.getSmallGap().height;
        valueField = new JTextField();
        // Read-only, so the shown label cannot be edited in place; setValue is the only writer
        // here.
        valueField.setEditable(false);
        panel.add(valueField, gbc);
        return panel;
    }

    /**
     * item must be non-null; its label replaces the field's whole text.
     */
    public void setValue(SettingsItem item) {
        String label = item.getLabel();
        valueField.setText(label);
    }

    /**
     * Only one-character input is altered; longer or empty input is returned unchanged.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    // Reverses the character masking applied to the embedded string constants.
    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys chosen by its index modulo 5; index 4, for
        // example, uses the default key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
