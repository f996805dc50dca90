/*
 * Presents a registration form inside an IconPanel and converts between the form and
 * ActivationSettings objects. The constructor builds a single-column grid of label/control pairs
 * for serial, user name, company and activation method, plus an enabled checkbox, and adds it to
 * the body under cardId. setData copies settings into the controls, clearFields resets them, and
 * getData builds a new ActivationSettings from them. isComplete reports whether the three required
 * text fields hold text. Labels and titles come from QResourceManager, using keys XOR-decoded once
 * at class load.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RegistrationPanel  extends IconPanel {

    private static final String   titleText;
    private static final String   subtitleText;

    private static final String   serialLabelText;
    private static final String   userNameLabelText;
    private static final String   companyLabelText;
    private static final String   typeLabelText;

    private static final String   enabledText;

    /**
     * Static field initializers and static blocks run in textual order, so this is set before the
     * block below. It is the constraint key for the form in getBody().
     */
    private static final String cardId = decodeString(decodeChars(""));

    static {
        // Resource strings are read once and kept in final fields, so later changes inside
        // QResourceManager never reach this class.
        QResourceManager resources = QResourceManager.getInstance();
        titleText = resources.getString(decodeString(decodeChars("")));
        subtitleText = resources.getString(decodeString(decodeChars("")));

        serialLabelText = resources.getString(decodeString(decodeChars("")));
        userNameLabelText = resources.getString(decodeString(decodeChars("")));
        companyLabelText = resources.getString(decodeString(decodeChars("")));
        typeLabelText = resources.getString(decodeString(decodeChars("")));

        enabledText = resources.getString(decodeString(decodeChars("")));
    }

    /**
     * These controls are created in buildPanel, and every other instance method reads or writes
     * them.
     */
    private JTextField serialField;
    private JTextField userNameField;
    private JTextField companyField;
    private JComboBox typeCombo;
    private JCheckBox enabledBox;

    public RegistrationPanel(BaseDialog parent, int slot) {
        // The titles go straight to the superclass because, unlike ActivationPanel, they do not
        // depend on the parent's type.
        super(titleText, subtitleText, false);

        getBody().add(buildPanel(), cardId);
    }

    /**
     * Builds nine rows in one column: rows 0–7 alternate a label with its control, and row 8 holds
     * the checkbox. Label rows use no fill, weightx 0 and getVerticalGap above. Control rows
     * stretch horizontally with weightx 1 and take getLineGap above, tying each label to the
     * control beneath it.
     */
    private Component buildPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // Label column:
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;

        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;

        JLabel serialLabel = new JLabel(serialLabelText);
        // Red marks serial, user name and company, the same three fields isComplete requires; the
        // type label keeps the default colour.
        serialLabel.setForeground(Color.RED);

        panel.add(serialLabel, gbc);

        gbc.gridy += 1;

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // The first row keeps the default zero top inset; from here on, each row sets its own top
        // gap.
        gbc.insets.top = ThemeMetrics.getInstance().getLineGap();

        serialField = new JTextField(25);

        panel.add(serialField, gbc);

        gbc.gridy += 1;

        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;

        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        JLabel userNameLabel = new JLabel(userNameLabelText);
        userNameLabel.setForeground(Color.RED);

        panel.add(userNameLabel, gbc);

        gbc.gridy += 1;

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.insets.top = ThemeMetrics.getInstance().getLineGap();

        userNameField = new JTextField(25);

        panel.add(userNameField, gbc);

        gbc.gridy += 1;

        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;

        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        JLabel companyLabel = new JLabel(companyLabelText);
        companyLabel.setForeground(Color.RED);

        panel.add(companyLabel, gbc);

        gbc.gridy += 1;

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.insets.top = ThemeMetrics.getInstance().getLineGap();

        companyField = new JTextField(25);

        panel.add(companyField, gbc);

        gbc.gridy += 1;

        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;

        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        panel.add(new JLabel(typeLabelText), gbc);

        gbc.gridy += 1;

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.insets.top = ThemeMetrics.getInstance().getLineGap();

        typeCombo = new JComboBox();

        // The order of items fixes their indexes, so index 0, which clearFields selects, is
        // ONLINE.
        fillTypeCombo();

        panel.add(typeCombo, gbc);

        gbc.gridy += 1;

        gbc.weightx = 1;
        // weighty 1 on the last row alone gives it all the extra vertical space, keeping the rows
        // above packed together.
        gbc.weighty = 1;

        gbc.fill = GridBagConstraints.HORIZONTAL;

        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        enabledBox = new JCheckBox(enabledText);
        // Starts checked, the same state that clearFields restores.
        enabledBox.setSelected(true);

        panel.add(enabledBox, gbc);

        return panel;
    }

    private void fillTypeCombo() {
        typeCombo.addItem(ActivationMethod.ONLINE);
        typeCombo.addItem(ActivationMethod.OFFLINE);
        typeCombo.addItem(ActivationMethod.PHONE);
        typeCombo.addItem(ActivationMethod.EMAIL);
        typeCombo.addItem(ActivationMethod.MANUAL);
    }

    /**
     * Returns every control to its build-time state: text fields are emptied through
     * setText(null), the method goes back to the first item and the checkbox is checked.
     */
    public void clearFields() {
        serialField.setText(null);
        userNameField.setText(null);
        companyField.setText(null);
        typeCombo.setSelectedIndex(0);
        enabledBox.setSelected(true);
    }

    /**
     * Copies settings straight into the controls. An edition not among the five items leaves the
     * selection unchanged, because a non-editable JComboBox ignores unknown items.
     */
    public void setData(ActivationSettings activationSettings) {
        serialField.setText(activationSettings.getSerial());
        userNameField.setText(activationSettings.getUserName());
        companyField.setText(activationSettings.getCompany());

        typeCombo.setSelectedItem(activationSettings.getEdition());

        enabledBox.setSelected(activationSettings.isEnabled());
    }

    /**
     * Always returns a new ActivationSettings. Any text that StringUtils2.isEmpty judges empty is
     * stored as null, so blank fields never reach the settings as empty strings.
     */
    public ActivationSettings getData() {
        ActivationSettings newSettings = new ActivationSettings();

        String serial = serialField.getText();
        String userName = userNameField.getText();
        String company = companyField.getText();

        newSettings.setSerial(StringUtils2.isEmpty(serial) ? null : serial);
        newSettings.setUserName(StringUtils2.isEmpty(userName) ? null : userName);
        newSettings.setCompany(StringUtils2.isEmpty(company) ? null : company);

        newSettings.setEdition((ActivationMethod)typeCombo.getSelectedItem());

        // An empty company forces enabled to false regardless of the checkbox. While
        // checksDisabled is false the method returns here; when it is true, control falls through
        // and the checkbox value replaces that false. Example: with an empty company, a checked
        // box and checksDisabled false, the result has enabled false.
        if (StringUtils2.isEmpty(company)) {
            newSettings.setEnabled(false);


            if (!checksDisabled) return newSettings;
        }

        newSettings.setEnabled(enabledBox.isSelected());

        return newSettings;
    }

    /**
     * True only when serial, user name and company are all non-empty by StringUtils2.isEmpty; the
     * method selection and the checkbox are not considered. getData does not consult this, so it
     * returns settings even for an incomplete form.
     */
    public boolean isComplete() {
        if (StringUtils2.isEmpty(serialField.getText())) return false;
        if (StringUtils2.isEmpty(userNameField.getText())) return false;
        if (StringUtils2.isEmpty(companyField.getText())) return false;

        return true;
    }

    /**
     * Same pre-step as in ActivationPanel but with 0x1e: a single character is XORed once here and
     * again in decodeString.
     */
    private static char[] decodeChars(String data) {
        char[] chars = data.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x1e);
        }

        return chars;
    }

    // Undoes the XOR obfuscation of embedded string literals.
    private static String decodeString(char[] chars) {
        // The key cycles every five positions through 0x6e, 0x58, 0x3e, 0x1a and 0x1e; for
        // example, index 6 gives 6 % 5 = 1 and key 0x58. The starting salt is always replaced
        // before use, and the result is interned.
        int salt = 0x1e;
        for (int i = 0, e = chars.length; i < e; i++) {
            switch (i % 5) {
            case 0:
                salt = 0x6e;
                break;
            case 1:
                salt = 0x58;
                break;
            case 2:
                salt = 0x3e;
                break;
            case 3:
                salt = 0x1a;
                break;
            case 4:
                salt = 0x1e;
                break;
            }
            chars[i] = (char)(chars[i] ^ salt);
        }
        return new String(chars).intern();
    }
}
