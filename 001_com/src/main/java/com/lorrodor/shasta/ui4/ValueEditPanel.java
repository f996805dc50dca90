/*
 * Extends the find panel with a label, a text input and a four-button row. buildCenterPanel wraps
 * the base center panel and adds the label and field below it. buildButtonPanel creates the
 * buttons from four resource keys and keeps them in fields that actionPerformed compares with the
 * event source. writeTo and readFrom first let the base class do its part, then copy the input
 * field to or from the settings' description. A cancelButton event calls owner.replaceAll and an
 * okButton event calls owner.replaceCurrent; any other source goes to the base handler.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;


import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.ui2.DialogFactory;

final class ValueEditPanel extends FindPanel
{
    /**
     * Created in buildCenterPanel; writeTo and readFrom need it to exist.
     */
    protected JTextField inputField;
    protected JButton okButton;
    /**
     * Set in buildButtonPanel; thirdButton and fourthButton, assigned there too, are not declared
     * in this class and come from FindPanel.
     */
    protected JButton cancelButton;
    
    public ValueEditPanel(FindReplaceDialog owner)
    {
        super(owner);
    }
    
    @Override()
    protected JPanel buildCenterPanel()
    {
        // The base center panel goes in row 0 at full width, so everything added here appears
        // below it.
        final JPanel basePanel = super.buildCenterPanel();
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(basePanel, gbc);
        // The anchor, weight and fill carry over from row 0; only the top inset changes for each
        // row.
        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(FindReplaceDialog.getStatusKey()), gbc);
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The field row uses the theme's vertical gap so the field sits close to its label.
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        inputField = new JTextField();
        panel.add(inputField, gbc);
        return panel;
    }
    
    @Override()
    protected JPanel buildButtonPanel()
    {
        final int numButtons = 4;
        // The keys are reordered as 0, 2, 1, 3 so the row shows ok, cancel, third and fourth in
        // that order. buttonKeys[1] is the third key and buttonKeys[2] the cancel key, so changing
        // either array alone would pair buttons with the wrong titles.
        final String[] titleKeys = {ValueEditPanel.buttonKeys[0], ValueEditPanel.buttonKeys[2], ValueEditPanel.buttonKeys[1], ValueEditPanel.buttonKeys[3]};
        final AbstractButton[] buttons = new AbstractButton[numButtons];
        // The buttons array is read back after the call, so buttonRow must fill it in titleKeys
        // order. The casts below require those entries to be JButton instances.
        final JPanel panel = DialogFactory.buttonRow(titleKeys, this, buttons);
        okButton = (JButton)buttons[0];
        cancelButton = (JButton)buttons[1];
        thirdButton = (JButton)buttons[2];
        fourthButton = (JButton)buttons[3];
        return panel;
    }
    
    @Override()
    public void writeTo(final ViewSettings viewSettings)
    {
        // The base class writes its own settings first; the description is added after.
        super.writeTo(viewSettings);
        viewSettings.setDescription(inputField.getText());
    }
    
    @Override()
    public void readFrom(final ViewSettings viewSettings)
    {
        super.readFrom(viewSettings);
        // Restores the description after the base class restores its own fields.
        inputField.setText(viewSettings.getDescription());
    }
    
    @Override()
    public void actionPerformed(final ActionEvent evt)
    {
        // The flag is read once, so both checks below see the same value.
        final int flags = LoggerFactory.stopFlag;
        if (evt.getSource() == cancelButton) {
            // Passes this panel so the owner can read the panel's current inputs.
            owner.replaceAll(this);
            if (flags == 0) {
                return;
            }
        }
        if (evt.getSource() == okButton) {
            owner.replaceCurrent(this);
            if (flags == 0) {
                return;
            }
        }
        super.actionPerformed(evt);
    }
    
    /**
     * Four decoded keys, indexed 0 ok, 1 third, 2 cancel, 3 fourth; buildButtonPanel depends on
     * this order.
     */
    static final String[] buttonKeys;
    
    // Decodes the resource keys of the button titles.
    static {
        // The keys are collected in a local array and published to buttonKeys only once all four
        // are set.
        final String[] keys = new String[4];
        String s = "";
        char[] constantStringBuilder = s.toCharArray();
        int i = constantStringBuilder.length;
        int n = 0;
        int n2 = i;
        while (n2 > n) {
            // The XOR characters cycle through ':', '1', 'A', 'F' and '0' by position modulo five,
            // as in the other key blocks.
            final int n3 = n % 5;
            final char[] array = constantStringBuilder;
            final int n4 = n;
            final char c = array[n4];
            char c2 = '\0';
            switch (n3) {
                case 0: {
                    c2 = ':';
                    break;
                }
                case 1: {
                    c2 = '1';
                    break;
                }
                case 2: {
                    c2 = 'A';
                    break;
                }
                case 3: {
                    c2 = 'F';
                    break;
                }
                default: {
                    c2 = '0';
                    break;
                }
            }
            array[n4] = (char)(c ^ c2);
            ++n;
            n2 = i;
        }
        // The first key is the ok button's title key.
        final String okKey = new String(constantStringBuilder).intern();
        i = n2;
        keys[0] = okKey;
        s = "";
        constantStringBuilder = s.toCharArray();
        i = constantStringBuilder.length;
        n = 0;
        n2 = i;
        while (n2 > n) {
            final int n3 = n % 5;
            final char[] array = constantStringBuilder;
            final int n5 = n;
            final char c3 = array[n5];
            char c4 = '\0';
            switch (n3) {
                case 0: {
                    c4 = ':';
                    break;
                }
                case 1: {
                    c4 = '1';
                    break;
                }
                case 2: {
                    c4 = 'A';
                    break;
                }
                case 3: {
                    c4 = 'F';
                    break;
                }
                default: {
                    c4 = '0';
                    break;
                }
            }
            array[n5] = (char)(c3 ^ c4);
            ++n;
            n2 = i;
        }
        // The second key, at index 1, is used for the third button.
        final String thirdKey = new String(constantStringBuilder).intern();
        i = n2;
        keys[1] = thirdKey;
        s = "";
        constantStringBuilder = s.toCharArray();
        i = constantStringBuilder.length;
        n = 0;
        n2 = i;
        while (n2 > n) {
            final int n3 = n % 5;
            final char[] array = constantStringBuilder;
            final int n6 = n;
            final char c5 = array[n6];
            char c6 = '\0';
            switch (n3) {
                case 0: {
                    c6 = ':';
                    break;
                }
                case 1: {
                    c6 = '1';
                    break;
                }
                case 2: {
                    c6 = 'A';
                    break;
                }
                case 3: {
                    c6 = 'F';
                    break;
                }
                default: {
                    c6 = '0';
                    break;
                }
            }
            array[n6] = (char)(c5 ^ c6);
            ++n;
            n2 = i;
        }
        // The third key, at index 2, is the cancel button's title key.
        final String cancelKey = new String(constantStringBuilder).intern();
        i = n2;
        keys[2] = cancelKey;
        s = "";
        constantStringBuilder = s.toCharArray();
        i = constantStringBuilder.length;
        n = 0;
        n2 = i;
        while (n2 > n) {
            final int n3 = n % 5;
            final char[] array = constantStringBuilder;
            final int n7 = n;
            final char c7 = array[n7];
            char c8 = '\0';
            switch (n3) {
                case 0: {
                    c8 = ':';
                    break;
                }
                case 1: {
                    c8 = '1';
                    break;
                }
                case 2: {
                    c8 = 'A';
                    break;
                }
                case 3: {
                    c8 = 'F';
                    break;
                }
                default: {
                    c8 = '0';
                    break;
                }
            }
            array[n7] = (char)(c7 ^ c8);
            ++n;
            n2 = i;
        }
        // The fourth key is the fourth button's title key.
        final String fourthKey = new String(constantStringBuilder).intern();
        i = n2;
        keys[3] = fourthKey;
        // The blank static final is assigned exactly once, after the array is complete.
        buttonKeys = keys;
    }
}
