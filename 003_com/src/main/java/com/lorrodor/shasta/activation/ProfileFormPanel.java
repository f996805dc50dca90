/*
 * Builds a wizard step holding three text fields, a combo box of activation methods and a
 * checkbox, and converts between those controls and an ActivationSettings object. setData copies a
 * settings object into the controls, getData builds a new one from them, and clearFields returns
 * the controls to their starting state. The fields map by position, not by name: hostField holds
 * the serial, portField the user name and userField the company. Each field sits below the caption
 * named one step further along, for example portLabelText above hostField. The static captions are
 * resolved once through QResourceManager when the class loads.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.WizardDialog;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProfileFormPanel
    extends ActivationStepPanel
{
    static private final String titleText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String hostLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String portLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String userLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String passwordLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String typeLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String enabledLabelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private JTextField hostField;
    private JTextField portField;
    private JTextField userField;
    private JComboBox typeCombo;
    private JCheckBox enabledCheck;

    public ProfileFormPanel(WizardDialog controller, int productType)
    {
        // hostLabelText goes to the superclass together with the title rather than onto a caption
        // in the grid; the built form is then added to the body panel.
        super(titleText, hostLabelText, false);
        getBody().add(buildPanel());
    }

    /**
     * Builds a single-column GridBagLayout in which each caption sits on its own row above its
     * control, giving rows 0 to 8 with the checkbox last. Captions use no fill and weight 0, while
     * controls fill horizontally with weight 1. The title gap opens each new pair, and the smaller
     * line gap separates a caption from its control.
     */
    private Component buildPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        // The first caption keeps the default top inset of 0, because insets.top is only set from
        // the next row onward.
        panel.add(new JLabel(portLabelText), gbc);
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
        hostField = new JTextField(25);
        panel.add(hostField, gbc);

        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(userLabelText), gbc);
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
        portField = new JTextField(25);
        panel.add(portField, gbc);

        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(passwordLabelText), gbc);
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
        userField = new JTextField(25);
        panel.add(userField, gbc);

        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(typeLabelText), gbc);
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
        typeCombo = new JComboBox();
        // Items are added while the combo box is still empty, so index 0 (ONLINE) becomes the
        // initial selection, and clearFields restores the same index.
        populateTypes();
        panel.add(typeCombo, gbc);

        gbc.gridy++;
        gbc.weightx = 1;
        // weighty 1 on the last row gives it all the spare vertical space, so the rows above keep
        // their preferred heights at the top.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();
        enabledCheck = new JCheckBox(enabledLabelText);
        // The checkbox starts selected, and clearFields sets it the same way.
        enabledCheck.setSelected(true);
        panel.add(enabledCheck, gbc);

        return panel;
    }

    private void populateTypes()
    {
        typeCombo.addItem(ActivationMethod.ONLINE);
        typeCombo.addItem(ActivationMethod.OFFLINE);
        typeCombo.addItem(ActivationMethod.PHONE);
        typeCombo.addItem(ActivationMethod.EMAIL);
        typeCombo.addItem(ActivationMethod.MANUAL);
    }

    /**
     * Restores the construction state: null text empties each field, the first method is selected
     * and the checkbox is ticked. setSelectedIndex(0) relies on populateTypes having already added
     * the items.
     */
    public void clearFields()
    {
        hostField.setText(null);
        portField.setText(null);
        userField.setText(null);
        typeCombo.setSelectedIndex(0);
        enabledCheck.setSelected(true);
    }

    /**
     * Copies config into the controls using the same position mapping as getData; a non-null
     * edition that is not one of the combo items leaves the selection unchanged.
     */
    public void setData(ActivationSettings config)
    {
        hostField.setText(config.getSerial());
        portField.setText(config.getUserName());
        userField.setText(config.getCompany());
        typeCombo.setSelectedItem(config.getEdition());
        enabledCheck.setSelected(config.isEnabled());
    }

    public ActivationSettings getData()
    {
        // Text that TextUtils.isEmpty reports as empty is stored as null rather than as the field
        // text.
        ActivationSettings config = new ActivationSettings();
        String hostName = hostField.getText();
        String portHint = portField.getText();
        String userName = userField.getText();
        config.setSerial(TextUtils.isEmpty(hostName) ? null : hostName);
        config.setUserName(TextUtils.isEmpty(portHint) ? null : portHint);
        config.setCompany(TextUtils.isEmpty(userName) ? null : userName);
        // The cast relies on the combo holding only the ActivationMethod values added by
        // populateTypes.
        config.setEdition((ActivationMethod)typeCombo.getSelectedItem());
        // With no company text, the enabled flag is set to false. It is returned that way when
        // LoggerFactory.stopFlag is 0; otherwise the checkbox value below replaces it.
        if (TextUtils.isEmpty(userName))
        {
            config.setEnabled(false);
            if (LoggerFactory.stopFlag == 0)
                return config;
        }
        config.setEnabled(enabledCheck.isSelected());
        return config;
    }

    // Decodes an obfuscated string literal (first pass).
    private static char[] decodeChars(String encoded)
    {
        // A one-character input is XORed with 0x4d; inputs of any other length pass through as a
        // plain char array.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x4d;
        return chars;
    }

    // Decodes an obfuscated string literal (second pass, rotating XOR key).
    private static String decodeString(char[] chars)
    {
        // Position modulo 5 picks the mask: index 6 gives 6 % 5 = 1 and mask 37, and index 4 takes
        // the default 77. The array is changed in place, and the interned String is returned.
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 5)
            {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 62;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[index] = (char)(chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String layoutName = decodeString(decodeChars(""));

}
