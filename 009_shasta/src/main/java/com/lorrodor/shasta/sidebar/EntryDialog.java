/*
 * Dialog for a name and an optional value. createContentComponent builds the name field, the
 * checkbox and the value field, and setEntryName and setValue fill them. Because both setters use
 * those fields, they work only after the content has been built. The value field is enabled only
 * while the checkbox is ticked, and unticking it clears the field. confirm validates the name and
 * returns early on failure, and super.confirm runs only once every check passes.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for entering an entry name and an optional value.
 */
public class EntryDialog extends TwoButtonDialog
{
    /**
     * Each text is looked up through ResourceManager once, at class load, using a key produced by
     * decode.
     */
    private static final String nameLabelText = ResourceManager.getInstance().getString(decode("".toCharArray()));
    private static final String valueLabelText = ResourceManager.getInstance().getString(decode("".toCharArray()));
    private static final String checkBoxText = ResourceManager.getInstance().getString(decode("".toCharArray()));
    private static final String duplicateMessage = ResourceManager.getInstance().getString(decode("".toCharArray()));
    private static final String invalidMessage = ResourceManager.getInstance().getString(decode("".toCharArray()));

    private JTextField nameField;
    private JCheckBox checkBox;
    private JTextField valueField;
    /**
     * The name passed to setEntryName; confirm skips its checks when the trimmed name still equals
     * it.
     */
    private String original;

    public EntryDialog(Frame parent)
    {
        super(parent, ThemeSettings.TITLE);
    }

    public EntryDialog(Dialog parent)
    {
        super(parent, ThemeSettings.TITLE);
    }

    public void setEntryName(String name)
    {
        // Remembered so that confirm can tell an unchanged name from a new name or a rename.
        original = name;
        nameField.setText(name);
    }

    public String getEntryName()
    {
        return nameField.getText();
    }

    public void setValue(String value)
    {
        // A blank value leaves the checkbox unticked and the field disabled, while a non-blank one
        // ticks and enables both.
        boolean sel = !StringUtils.isBlank(value);
        checkBox.setSelected(sel);
        valueField.setText(value);
        valueField.setEnabled(sel);
    }

    public String getValue()
    {
        return valueField.getText();
    }

    @Override
    protected JComponent getInitialFocusComponent()
    {
        return nameField;
    }

    @Override
    protected JComponent createContentComponent()
    {
        boolean stopAfterFirst = PropertyBase.stopAfterFirst;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(nameLabelText), gc);
        gc.gridx++;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // gc is reused for every add, so each later add must reset any inset, weight or fill it
        // does not want.
        gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        nameField = new JTextField(30);
        panel.add(nameField, gc);

        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 2;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        // Reset here because the name field's left inset and weight would carry over to the
        // checkbox.
        gc.insets.left = 0;
        gc.insets.top = ThemeMetrics.getInstance().getRowGap();
        checkBox = new JCheckBox(checkBoxText);
        checkBox.addActionListener(new CheckboxToggleListener());
        panel.add(checkBox, gc);

        gc.gridx++;
        // Uses the height of the section spacing as a horizontal gap between the checkbox and the
        // value label.
        gc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(valueLabelText), gc);
        gc.gridx++;
        gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        valueField = new JTextField(20);
        panel.add(valueField, gc);
        if (stopAfterFirst)
        {
            LoggerFactory.stopFlag++;
        }
        return panel;
    }

    @Override
    public void confirm()
    {
        // Trimmed copy used only for these checks.
        String name = nameField.getText().trim();
        // The checks run for a new entry (no original name) or a rename, and keeping the same name
        // goes straight to super.confirm.
        if (StringUtils.isBlank(original) || !name.equals(original))
        {
            if (ConnectionManager.getInstance().findByName(name) != null)
            {
                // A name already known to ConnectionManager is rejected, and returning early means
                // super.confirm is never reached.
                JOptionPane.showMessageDialog(this, duplicateMessage);
                return;
            }

            // Concatenating with "" turns the extension into a String, and a name without it gets
            // it appended before the file check.
            String ext = ThemeFactory.INSTANCE.getExtension2() + "";
            if (!name.endsWith(ext))
            {
                name += ext;
            }

            // The check tests the name with the extension added; if the file cannot be created
            // there, the dialog shows a message and stops.
            if (!FileUtil.canCreateInAppDir(name))
            {
                JOptionPane.showMessageDialog(this, invalidMessage);
                return;
            }
        }
        super.confirm();
    }

    /**
     * Restores an encoded string.
     */
    private static String decode(char[] chars)
    {
        // Each char is XORed in place with a key picked by its position modulo 5, so the key
        // sequence repeats every five characters.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * These package-level accessors let other sidebar classes reach the private checkbox and value
     * field.
     */
    static JCheckBox getCheckBox(EntryDialog d) { return d.checkBox; }

    static JTextField getValueField(EntryDialog d) { return d.valueField; }

    private class CheckboxToggleListener implements ActionListener
    {
        /**
         * This method toggles whether the content field is editable.
         *
         * @param e input event
         */
        public void actionPerformed(ActionEvent e)
        {
            // Unticking clears the text, so getValue returns an empty string for an entry with no
            // value.
            boolean selected = checkBox.isSelected();
            valueField.setEnabled(selected);
            if (!selected)
            {
                valueField.setText("");
            }
        }
    }
}
