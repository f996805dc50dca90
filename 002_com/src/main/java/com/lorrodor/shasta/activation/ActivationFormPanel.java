/*
 * A wizard page that edits activation settings through three text fields, a method combo box and
 * an enabled check box, stacked in one column by buildPanel during construction. Callers seed the
 * controls with reset or fillFrom, ask isComplete before moving on, and collect what was entered
 * as a new ActivationSettings from readValue. Every displayed text and the body layout constraint
 * are resolved once, when the class loads, by passing a literal through toChars and decode and,
 * for the texts, looking the result up in the shared QResourceManager.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.WizardDialog;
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

public class ActivationFormPanel extends ActivationIconPanel
{
    // Texts are looked up in the resource manager by obfuscated keys

    private static final String TITLE = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String SUBTITLE = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String FIRST_LABEL_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String SECOND_LABEL_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String THIRD_LABEL_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String TYPE_LABEL_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String CHECK_BOX_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));

    // Instance Fields

    private JTextField firstField;

    private JTextField secondField;

    private JTextField thirdField;

    private JComboBox typeCombo;

    private JCheckBox enabledCheckBox;
    /**
     * Passed to getBody().add as the layout constraint for the form built by buildPanel.
     */
    private static final String panelConstraint = decode(toChars(""));

    // Public Constructors

    public ActivationFormPanel(WizardDialog wizard, int mode)
    {
        super(TITLE, SUBTITLE, false);

        // buildPanel assigns all five controls, so reset, fillFrom, readValue and isComplete all
        // depend on this call having run.
        getBody().add(buildPanel(), panelConstraint);
    }


    public void reset()
    {
        // setText(null) empties each field, and the combo box returns to index 0, which is ONLINE
        // given the order in populateTypes.
        firstField.setText(null);
        secondField.setText(null);
        thirdField.setText(null);
        typeCombo.setSelectedIndex(0);
        enabledCheckBox.setSelected(true);
    }


    public void fillFrom(ActivationSettings props)
    {
        firstField.setText(props.getSerial());
        secondField.setText(props.getUserName());
        thirdField.setText(props.getCompany());
        // With the default combo model, an edition that is not one of the five added items leaves
        // the current selection unchanged.
        typeCombo.setSelectedItem(props.getEdition());
        enabledCheckBox.setSelected(props.isEnabled());
    }


    public ActivationSettings readValue()
    {
        ActivationSettings props = new ActivationSettings();

        String s1 = firstField.getText();
        String s2 = secondField.getText();
        String s3 = thirdField.getText();

        // A field that StringUtils2.isEmpty reports as empty is stored as null rather than as its
        // text, so callers test presence by null.
        props.setSerial(StringUtils2.isEmpty(s1) ? null : s1);
        props.setUserName(StringUtils2.isEmpty(s2) ? null : s2);
        props.setCompany(StringUtils2.isEmpty(s3) ? null : s3);
        props.setEdition((ActivationMethod)typeCombo.getSelectedItem());

        // With an empty third field the result is first marked disabled. If
        // ActivationManager.bypassFlag is clear it returns at once, ignoring the check box; if the
        // flag is set, control falls through and the check box overwrites the false. Example:
        // third field blank and box ticked gives enabled false with the flag clear, and true with
        // it set.
        if (StringUtils2.isEmpty(s3))
        {
            props.setEnabled(false);
            if (!ActivationManager.bypassFlag)
            {
                return props;
            }
        }

        props.setEnabled(enabledCheckBox.isSelected());

        return props;
    }


    /**
     * Only the three text fields are checked; the combo box always has an item selected and the
     * check box does not count.
     */
    public boolean isComplete()
    {
        if (StringUtils2.isEmpty(firstField.getText()))
        {
            return false;
        }
        else if (StringUtils2.isEmpty(secondField.getText()))
        {
            return false;
        }
        else if (StringUtils2.isEmpty(thirdField.getText()))
        {
            return false;
        }
        else
        {
            return true;
        }
    }


    // Private Instance Methods

    private Component buildPanel()
    {
        // All controls sit in column 0, and one constraints object is mutated and reused, with
        // gridy++ moving down a row. GridBagLayout copies the constraints on add, so later changes
        // do not affect components already added. Labels get weight 0 and no fill, inputs weight 1
        // and horizontal fill.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cst = new GridBagConstraints();

        // First row

        cst.gridx = 0;
        cst.gridy = 0;
        cst.weightx = 0;
        cst.anchor = GridBagConstraints.WEST;
        cst.fill = GridBagConstraints.NONE;
        JLabel label = new JLabel(FIRST_LABEL_TEXT);
        // Labels of the three fields required by isComplete are red; the method label below keeps
        // the default color.
        label.setForeground(Color.RED);
        panel.add(label, cst);

        // Second row

        cst.gridy++;
        cst.weightx = 1;
        cst.fill = GridBagConstraints.HORIZONTAL;
        cst.insets.top = ThemeMetrics.getInstance().getLineGap();
        firstField = new JTextField(25);
        panel.add(firstField, cst);

        // Third row

        cst.gridy++;
        cst.weightx = 0;
        cst.fill = GridBagConstraints.NONE;
        // The larger title gap goes above each label and the line gap between a label and its
        // input, visually pairing them.
        cst.insets.top = ThemeMetrics.getInstance().getTitleGap();
        label = new JLabel(SECOND_LABEL_TEXT);
        label.setForeground(Color.RED);
        panel.add(label, cst);

        // Fourth row

        cst.gridy++;
        cst.weightx = 1;
        cst.fill = GridBagConstraints.HORIZONTAL;
        cst.insets.top = ThemeMetrics.getInstance().getLineGap();
        secondField = new JTextField(25);
        panel.add(secondField, cst);

        // Fifth row

        cst.gridy++;
        cst.weightx = 0;
        cst.fill = GridBagConstraints.NONE;
        cst.insets.top = ThemeMetrics.getInstance().getTitleGap();
        label = new JLabel(THIRD_LABEL_TEXT);
        label.setForeground(Color.RED);
        panel.add(label, cst);

        // Sixth row

        cst.gridy++;
        cst.weightx = 1;
        cst.fill = GridBagConstraints.HORIZONTAL;
        cst.insets.top = ThemeMetrics.getInstance().getLineGap();
        thirdField = new JTextField(25);
        panel.add(thirdField, cst);

        // Seventh row

        cst.gridy++;
        cst.weightx = 0;
        cst.fill = GridBagConstraints.NONE;
        cst.insets.top = ThemeMetrics.getInstance().getTitleGap();
        label = new JLabel(TYPE_LABEL_TEXT);
        panel.add(label, cst);

        // Eight row

        cst.gridy++;
        cst.weightx = 1;
        cst.fill = GridBagConstraints.HORIZONTAL;
        cst.insets.top = ThemeMetrics.getInstance().getLineGap();
        typeCombo = new JComboBox();
        // Must run after typeCombo exists and before any reset or fillFrom, since both rely on its
        // items.
        populateTypes();
        panel.add(typeCombo, cst);

        // Ninth row

        cst.gridy++;
        cst.weightx = 1;
        // weighty 1 on the last row takes all spare height, keeping the rows above packed at the
        // top.
        cst.weighty = 1;
        cst.fill = GridBagConstraints.HORIZONTAL;
        cst.insets.top = ThemeMetrics.getInstance().getTitleGap();
        enabledCheckBox = new JCheckBox(CHECK_BOX_TEXT);
        enabledCheckBox.setSelected(true);
        panel.add(enabledCheckBox, cst);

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


    // Private Static Methods

    private static char[] toChars(String s)
    {
        // Only input of exactly one character is XORed with a fixed constant; any other length is
        // returned unchanged.
        char[] cs = s.toCharArray();
        if (cs.length == 1)
        {
            cs[0] ^= 0x78;
        }
        return cs;
    }


    // Restores an obfuscated string literal
    private static String decode(char[] cs)
    {
        // Each character is XORed in place with one of five keys chosen by its index modulo 5, so
        // indices 0, 5 and 10 share 13. Example: index 7 gives 7 % 5 = 2, so key 113. The
        // resulting string is interned.
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 120;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
