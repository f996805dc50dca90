/*
 * Builds the registration form: name, company and email fields, a registration-type combo with
 * five fixed choices, and a confirmation checkbox, stacked in one GridBag column above a glue
 * cell. setFormData and clearFields load the widgets, getFormData turns them into a new
 * ActivationDetails with blank text as null, and validateFields marks required fields in red. The
 * two colors are captured in buildPanel, which the constructor runs, so validation depends on
 * construction having finished. setFieldsVisible hides or shows the type combo and checkbox
 * together.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.activation.ActivationSource;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.RegexValidator;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class RegistrationPanel
        extends ActivationPanel4 {
    private JLabel nameLabel;
    private JTextField nameField;
    private JLabel companyLabel;
    private JTextField companyField;
    private JLabel emailLabel;
    private JTextField emailField;
    private JLabel typeLabel;
    private JComboBox typeCombo;
    private JCheckBox confirmBox;
    /**
     * Default label foreground, read from nameLabel in buildPanel. validateFields uses it to clear
     * an earlier red mark.
     */
    private Color normalColor;
    private Color errorColor;
    /**
     * Entry 0 is the layout constraint for the content panel. Entry 1 is the system property that
     * turns the email pattern check on or off.
     */
    private static final String[] propertyKeys;
    private static final String panelTitle;
    private static final String panelSubtitle;
    private static final String nameLabelText;
    private static final String companyLabelText;
    private static final String emailLabelText;
    private static final String typeLabelText;
    private static final String confirmLabelText;

    static {
        propertyKeys = new String[]{decodeString(encodeChars("")), decodeString(encodeChars(""))};
        panelTitle = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        panelSubtitle = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        nameLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        companyLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        emailLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        typeLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        confirmLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
    }

    /**
     * The header texts and the false flag go to the superclass. The form is built and added once
     * here.
     */
    public RegistrationPanel(final ActivationSource model, final int option) {
        super(RegistrationPanel.panelTitle, RegistrationPanel.panelSubtitle, false);
        this.getContentPanel().add(this.buildPanel(), RegistrationPanel.propertyKeys[0]);
    }

    /**
     * Each entry is a label row followed by its widget row, all in column 0, with the constraints
     * object reused between rows.
     */
    private Component buildPanel() {
        final JPanel p = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        // WEST anchor and NONE fill keep labels at their natural width on the left.
        c.anchor = 17;
        c.fill = 0;

        this.nameLabel = new JLabel(RegistrationPanel.nameLabelText);
        p.add(this.nameLabel, c);
        ++c.gridy;
        // Widget rows stretch horizontally and sit a small gap under their label. Label rows use
        // the medium gap, which separates the pairs.
        c.weightx = 1.0;
        c.fill = 2;
        c.insets.top = LayoutMetrics.getSmallGap().height;

        this.nameField = new JTextField(25);
        p.add(this.nameField, c);
        ++c.gridy;
        c.weightx = 0.0;
        c.fill = 0;
        c.insets.top = LayoutMetrics.getMediumGap().height;

        this.companyLabel = new JLabel(RegistrationPanel.companyLabelText);
        p.add(this.companyLabel, c);
        ++c.gridy;
        c.weightx = 1.0;
        c.fill = 2;
        c.insets.top = LayoutMetrics.getSmallGap().height;

        this.companyField = new JTextField(25);
        p.add(this.companyField, c);
        ++c.gridy;
        c.weightx = 0.0;
        c.fill = 0;
        c.insets.top = LayoutMetrics.getMediumGap().height;

        this.emailLabel = new JLabel(RegistrationPanel.emailLabelText);
        p.add(this.emailLabel, c);
        ++c.gridy;
        c.weightx = 1.0;
        c.fill = 2;
        c.insets.top = LayoutMetrics.getSmallGap().height;

        this.emailField = new JTextField(25);
        p.add(this.emailField, c);
        ++c.gridy;
        c.weightx = 0.0;
        c.fill = 0;
        c.insets.top = LayoutMetrics.getMediumGap().height;

        this.typeLabel = new JLabel(RegistrationPanel.typeLabelText);
        p.add(this.typeLabel, c);
        ++c.gridy;
        c.weightx = 1.0;
        c.fill = 2;
        c.insets.top = LayoutMetrics.getSmallGap().height;

        this.typeCombo = new JComboBox();
        // Fills the combo before it is added, so index 0 is the first type and clearFields can
        // select it.
        this.addTypeItems();
        p.add(this.typeCombo, c);
        ++c.gridy;
        // weightx and HORIZONTAL fill carry over from the combo row, so the checkbox row stretches
        // like the fields.
        c.insets.top = LayoutMetrics.getMediumGap().height;

        this.confirmBox = new JCheckBox(RegistrationPanel.confirmLabelText);
        // Starts ticked, the same default clearFields restores.
        this.confirmBox.setSelected(true);
        p.add(this.confirmBox, c);
        ++c.gridy;
        c.weightx = 1.0;
        // The glue cell takes all extra vertical space, so the form stays at the top of a taller
        // panel.
        c.weighty = 1.0;
        c.fill = 1;

        p.add(Box.createGlue(), c);
        // Read before any validation can recolor the label, so this is the look-and-feel default.
        this.normalColor = this.nameLabel.getForeground();
        this.errorColor = Color.red;

        return p;
    }

    /**
     * Order matters: clearFields selects index 0, so FIRST is the default type.
     */
    private void addTypeItems() {
        this.typeCombo.addItem(RegistrationType.FIRST);
        this.typeCombo.addItem(RegistrationType.SECOND);
        this.typeCombo.addItem(RegistrationType.THIRD);
        this.typeCombo.addItem(RegistrationType.FOURTH);
        this.typeCombo.addItem(RegistrationType.FIFTH);
    }

    /**
     * Puts every widget back to the state buildPanel leaves it in.
     */
    public void clearFields() {
        this.nameField.setText(null);
        this.companyField.setText(null);
        this.emailField.setText(null);
        this.typeCombo.setSelectedIndex(0);
        this.confirmBox.setSelected(true);
    }

    public void setFormData(final ActivationDetails data) {
        this.nameField.setText(data.getName());
        this.companyField.setText(data.getCompany());
        this.emailField.setText(data.getEmail());
        this.typeCombo.setSelectedItem(data.getType());
        this.confirmBox.setSelected(data.isConfirmed());
    }

    /**
     * Text is trimmed, and an empty result is stored as null. For example, an email of "  " trims
     * to "", so the email is null and confirmed is set to false even if the box is ticked.
     */
    public ActivationDetails getFormData() {
        final ActivationDetails data = new ActivationDetails();
        final String name = this.nameField.getText().trim();
        final String company = this.companyField.getText().trim();
        final String email = this.emailField.getText().trim();
        data.setName(StringUtils2.isEmpty(name) ? null : name);
        data.setCompany(StringUtils2.isEmpty(company) ? null : company);
        data.setEmail(StringUtils2.isEmpty(email) ? null : email);
        data.setType((RegistrationType) this.typeCombo.getSelectedItem());
        // With no email, confirmed is false. When fallThrough is set, execution goes on and the
        // checkbox value replaces it.
        if (StringUtils2.isEmpty(email)) {
            data.setConfirmed(false);
            if (!ActivationPanel4.fallThrough) {
                return data;
            }
        }
        data.setConfirmed(this.confirmBox.isSelected());
        return data;
    }

    /**
     * Name, company and email are checked one after another with no early exit before email, so
     * every failing label turns red at once. For example, name "Ann", an empty company and a
     * nonempty email with the property set to false gives red company only and returns false.
     */
    public boolean validateFields() {
        boolean b = true;
        if (StringUtils2.isEmpty(this.nameField.getText().trim())) {
            this.nameLabel.setForeground(this.errorColor);
            b = false;
            if (ActivationPanel4.fallThrough) {
                this.nameLabel.setForeground(this.normalColor);
            }
        } else {
            this.nameLabel.setForeground(this.normalColor);
        }
        if (StringUtils2.isEmpty(this.companyField.getText().trim())) {
            this.companyLabel.setForeground(this.errorColor);
            b = false;
            if (ActivationPanel4.fallThrough) {
                this.companyLabel.setForeground(this.normalColor);
            }
        } else {
            this.companyLabel.setForeground(this.normalColor);
        }
        final String s = this.emailField.getText().trim();
        // An email fails when it is empty. It also fails when property entry 1 is true, which is
        // the default when unset, and RegexValidator.matches2 rejects it.
        if (StringUtils2.isEmpty(s)
                || (QSystemUtilities.getPropertyAsBoolean(RegistrationPanel.propertyKeys[1], true) && !RegexValidator.matches2(s))) {
            this.emailLabel.setForeground(this.errorColor);
            b = false;
            if (!ActivationPanel4.fallThrough) {
                return b;
            }
        }
        // Reached when the email passes, which clears any red left by an earlier call.
        this.emailLabel.setForeground(this.normalColor);
        return b;
    }

    /**
     * The name, company and email rows always stay visible.
     */
    public void setFieldsVisible(final boolean b) {
        this.typeLabel.setVisible(b);
        this.typeCombo.setVisible(b);
        this.confirmBox.setVisible(b);
    }

    /**
     * Changes the array only when it holds exactly one character, XORing that character with a
     * fixed char. Any other length comes back unchanged.
     */
    private static char[] encodeChars(final String s) {
        final char[] c = s.toCharArray();
        if (c.length == 1) {
            final char[] array = c;
            final int n = 0;
            array[n] ^= 'L';
        }
        return c;
    }

    // Reverses the per-position XOR applied to the string constants.
    private static String decodeString(final char[] cArray) {
        final int len = cArray.length;
        final char[] c = cArray;
        for (int i = 0; i < len; ++i) {
            final char[] array = c;
            final int n = i;
            // Same cyclic scheme as in ActivationPanel but with its own five values. Index 6 uses
            // the value for index 1 (6 % 5 = 1).
            array[n] ^= (char) switch (i % 5) {
                case 0 -> 55;
                case 1 -> 106;
                case 2 -> 65;
                case 3 -> 4;
                default -> 76;
            };
        }
        return new String(c).intern();
    }
}
