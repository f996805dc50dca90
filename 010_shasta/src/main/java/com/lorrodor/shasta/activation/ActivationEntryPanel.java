/*
 * Builds a form for one activation entry: three text fields with red captions, a drop-down of five
 * ActivationState values and an enabled checkbox. setEntry copies an ActivationConfig into the
 * controls, reset restores the defaults, buildEntry makes a new ActivationConfig from the
 * controls, and isComplete reports whether all three text fields hold text. The controls are
 * created in buildPanel during construction, so the other methods rely on construction having
 * finished.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.data.License;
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

/**
 * Activation dialog panel for editing activation entry info.
 */

public class ActivationEntryPanel extends ActivationPanelBase {
    private static final String TITLE;
    private static final String MESSAGE;
    private static final String FIRST_FIELD_CAPTION;
    private static final String SECOND_FIELD_CAPTION;

    private static final String THIRD_FIELD_CAPTION;
    private static final String TYPE_CAPTION;
    private static final String ENABLED_CAPTION;

    /**
     * Set in its declaration, which runs before the static block because static initializers run
     * in textual order. It is used as the layout constraint and is never looked up as a resource.
     */
    private static final String CONTENT_CONSTRAINT = xorDecode(toKeyChars(""));

    static {
        TITLE = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        MESSAGE = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        FIRST_FIELD_CAPTION = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        SECOND_FIELD_CAPTION = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        THIRD_FIELD_CAPTION = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        TYPE_CAPTION = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
        ENABLED_CAPTION = QResourceManager.getInstance().getString(xorDecode(toKeyChars("")));
    }

    private JTextField firstField;
    private JTextField secondField;
    private JTextField thirdField;
    /**
     * Raw JComboBox that holds only the ActivationState items added by addTypeItems; buildEntry's
     * cast depends on this.
     */
    private JComboBox typeBox;
    private JCheckBox enabledBox;

    public ActivationEntryPanel(License license, int index) {
        // Passes the decoded title, the message and false to the base constructor, then builds the
        // grid so every control exists before the constructor returns.
        super(TITLE, MESSAGE, false);

        getContentPanel().add(buildPanel(), CONTENT_CONSTRAINT);
    }

    private Component buildPanel() {
        JPanel panel;
        GridBagConstraints c;

        panel = new JPanel(new GridBagLayout());

        c = new GridBagConstraints();

        // Single column with one component per row: each caption sits directly above its control,
        // in rows 0 to 8.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;

        JLabel label = new JLabel(FIRST_FIELD_CAPTION);
        label.setForeground(Color.red);
        panel.add(label, c);

        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The line gap sets a caption close to its control, and the larger title gap separates a
        // control from the next caption.
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        firstField = new JTextField(25);
        panel.add(firstField, c);

        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getTitleGap();
        label = new JLabel(SECOND_FIELD_CAPTION);
        label.setForeground(Color.red);
        panel.add(label, c);

        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        secondField = new JTextField(25);
        panel.add(secondField, c);

        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getTitleGap();
        label = new JLabel(THIRD_FIELD_CAPTION);
        label.setForeground(Color.red);
        panel.add(label, c);

        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        thirdField = new JTextField(25);
        panel.add(thirdField, c);

        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getTitleGap();
        panel.add(new JLabel(TYPE_CAPTION), c);

        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        typeBox = new JComboBox();
        addTypeItems();
        panel.add(typeBox, c);

        c.gridy++;
        c.weightx = 1.0;
        // Weighty 1.0 on the last row gives it all extra vertical height, so the rows above stay
        // packed together.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getTitleGap();
        enabledBox = new JCheckBox(ENABLED_CAPTION);
        // Checked by default, the same as after reset.
        enabledBox.setSelected(true);
        panel.add(enabledBox, c);

        return panel;
    }

    private void addTypeItems() {
        // The order fixes the indices, so index 0, used by reset, is keyRejected.
        typeBox.addItem(ActivationState.keyRejected);
        typeBox.addItem(ActivationState.keyExpired);
        typeBox.addItem(ActivationState.trialOnly);
        typeBox.addItem(ActivationState.fullLicense);
        typeBox.addItem(ActivationState.networkError);
    }

    public void reset() {
        firstField.setText(null);
        secondField.setText(null);
        thirdField.setText(null);
        typeBox.setSelectedIndex(0);
        enabledBox.setSelected(true);
    }

    public void setEntry(ActivationConfig entry) {
        firstField.setText(entry.getCustomerName());
        secondField.setText(entry.getActivationKey());
        thirdField.setText(entry.getEmail());
        // The combo box is not editable, so a type that is not in the list leaves the current
        // selection unchanged.
        typeBox.setSelectedItem(entry.getType());
        enabledBox.setSelected(entry.isEnabled());
    }

    public ActivationConfig buildEntry() {
        ActivationConfig entry;
        String text1;
        String text2;
        String text3;

        entry = new ActivationConfig();

        text1 = firstField.getText();
        text2 = secondField.getText();
        text3 = thirdField.getText();

        // Empty text becomes null, so a blank field and a missing value reach the config the same
        // way.
        entry.setCustomerName(StringUtils2.isEmpty(text1) ? null : text1);
        entry.setActivationKey(StringUtils2.isEmpty(text2) ? null : text2);
        entry.setEmail(StringUtils2.isEmpty(text3) ? null : text3);

        entry.setType((ActivationState) typeBox.getSelectedItem());

        // With no email the entry is disabled; for example, a blank third field and a checked box
        // give email null and enabled false. When bypassFlag is zero it returns here; otherwise
        // the checkbox value below replaces that false.
        if (StringUtils2.isEmpty(text3)) {
            entry.setEnabled(false);

            if (ActivationPanelBase.bypassFlag == 0)
                return entry;
        }

        entry.setEnabled(enabledBox.isSelected());

        return entry;
    }

    /**
     * Checks the three text fields in order and returns false at the first empty one; the type and
     * checkbox are not checked.
     */
    public boolean isComplete() {
        String text1;
        String text2;
        String text3;

        text1 = firstField.getText();
        if (StringUtils2.isEmpty(text1)) {
            return false;
        }

        text2 = secondField.getText();
        if (StringUtils2.isEmpty(text2)) {
            return false;
        }

        text3 = thirdField.getText();
        if (StringUtils2.isEmpty(text3)) {
            return false;
        }

        return true;
    }

    // First step of decoding an obfuscated string literal.
    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character string gets this XOR with 115; other lengths go to xorDecode
        // unchanged.
        if (chars.length == 1)
            chars[0] ^= 115;
        return chars;
    }

    // Second step: XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        int state = 0;
        for (int i = 0, len = chars.length; len > i; i++) {
            // The XOR value depends on position modulo 5; for example, index 3 selects 126, and
            // index 8 (8 % 5 = 3) selects it again.
            switch (i % 5) {
                case 0:
                    state = 123;
                    break;
                case 1:
                    state = 104;
                    break;
                case 2:
                    state = 32;
                    break;
                case 3:
                    state = 126;
                    break;
                default:
                    state = 115;
                    break;
            }
            chars[i] ^= state;
        }
        return new String(chars).intern();
    }
}
