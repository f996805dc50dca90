/*
 * A settings panel that shows a red warning label above a single text field. It copies a
 * SettingItem's value into the field on load and writes the field's text back on save, each time
 * after the superclass has handled the same call. Input counts as invalid while the field is empty
 * according to StringUtils2.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.export.ExportFormat;
import com.lorrodor.shasta.export.SettingItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

class TextInputPanel extends  BaseSettingPanel {
    
    /**
     * Warning text shown in red above the input field.
     */
    private static final String warningText;
    private JTextField inputField;
    
    static {
        QResourceManager rm = QResourceManager.getInstance();
        char[] chars = "".toCharArray();
        for (int i = 0, j = chars.length; i < j; i++) {
            // Each character is XORed with one of five keys, picked by its position modulo 5; the
            // interned result is then used as the resource key for the warning text.
            chars[i] = (char) (chars[i] ^ (i %5 == 0 ? 26 : (i %5 == 1 ? 34 : (i %5 == 2 ? 23 : (i %5 == 3 ? 31 : 89)))));
        }
        String decodedString = new String(chars).intern();
        warningText = rm.getString(decodedString);
    }
    
    /**
     * Constructs a TextInputPanel<br>
     */
    public TextInputPanel() {
        super();
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0d;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        JLabel warningLabel = new JLabel(warningText);
        warningLabel.setForeground(Color.RED);
        add(warningLabel, c);
        c.gridy++;
        // Only the input row gets a top inset, so the warning label stays flush with the panel's
        // top edge.
        c.insets.top = CardPanel.getStyle().getSpacing().height;
        inputField = new JTextField();
        add(inputField, c);
        c.gridy++;
        // Glue in the last row takes all spare vertical space, keeping the label and the field
        // pinned to the top.
        c.weighty = 1.0d;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
    }
    
    /*
     * (non-Javadoc)
     * @see com.lorrodor.shasta.dialog2.BaseSettingPanel#loadSettings(com.lorrodor.shasta.export.ExportFormat)
     */
    @Override
    public void loadSettings(ExportFormat value) {
        super.loadSettings(value);
        // Throws ClassCastException if given a format that is not a SettingItem; saveSettings
        // makes the same cast.
        SettingItem item = (SettingItem) value;
        inputField.setText(item.getValue());
    }
    
    /*
     * (non-Javadoc)
     * @see com.lorrodor.shasta.dialog2.BaseSettingPanel#saveSettings(com.lorrodor.shasta.export.ExportFormat)
     */
    @Override
    public void saveSettings(ExportFormat value) {
        super.saveSettings(value);
        SettingItem item = (SettingItem) value;
        // The text is stored exactly as typed, without trimming.
        item.setValue(inputField.getText());
    }
    
    /*
     * (non-Javadoc)
     * @see com.lorrodor.shasta.dialog2.BaseSettingPanel#isInputValid(com.lorrodor.shasta.export.ExportFormat)
     */
    @Override
    public boolean isInputValid(ExportFormat value) {
        if (StringUtils2.isEmpty(inputField.getText())) {
            return false;
        }
        return true;
    }
}
