/*
 * Builds a confirmation dialog that shows a theme icon, a wrapped message and a check box beside
 * it, with a single button row below. createContent and createButtonPanel build these parts and
 * keep the check box and OK button in fields. actionPerformed, registered as the button row's
 * listener, calls approve when the OK button fires, and isOptionChecked reads the check box
 * afterward. The title, the message, the check box text and the two keys are all resolved once,
 * when the class loads, through decodeString and ResourceManager.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;

/**
 * Standard dialog for popping up a confirmation.
 *
 */
public class ConfirmDialog extends BaseDialog implements ActionListener {

    /**
     * keys[0] is the UIManager key for the dialog's icon, and keys[1] is the single label key
     * passed to the button row.
     */
    private static final String[] keys = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};

    /**
     * These resource strings are static, so they are looked up once at class initialization and
     * every instance shares them.
     */
    private static final String title =
            ResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String message =
            ResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String checkBoxText =
            ResourceManager.getInstance().getString(decodeString(toXorChars("")));
    /**
     * This width is passed to createTextArea as the message text area's preferred width.
     */
    private static final int preferredWidth = 400;

    private JButton okButton;
    private JCheckBox checkBox;

    public ConfirmDialog(Frame owner, boolean modal) {
        // The title is passed to the superclass constructor, so it is in place before any content
        // is built.
        super(owner, title, modal);
    }

    /**
     * Returns whether or not the check box in the dialog was set
     * when the dialog was closed.
     *
     * @return true if the check box was set
     */
    public boolean isOptionChecked() {
        // checkBox is assigned only in createContent, so this works only after the content has
        // been built.
        return checkBox.isSelected();
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.dialog2.BaseDialog#createButtonPanel()
     */
    @Override
    protected JComponent createButtonPanel() {
        // The one-element array is an out-parameter: createButtonRow stores the button it creates
        // for keys[1] in slot 0.
        AbstractButton[] buttons = new AbstractButton[1];
        JPanel buttonPane = ComponentFactory.createButtonRow(new String[]{keys[1]},
                                                             this,
                                                             buttons,
                                                             1);
        // The cast assumes slot 0 holds a JButton, and actionPerformed compares event sources
        // against this field.
        okButton = (JButton)buttons[0];
        // Making OK the default button lets Enter approve the dialog.
        getRootPane().setDefaultButton(okButton);
        return buttonPane;
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.dialog2.BaseDialog#createContent()
     */
    @Override
    protected JComponent createContent() {
        JPanel contentPane = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // The icon spans both rows, so the message and the check box stack in the second column to
        // its right, with 15 pixels between them and the icon.
        gbc.gridheight = 2;
        gbc.insets = new Insets(0, 0, 0, 15);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        JLabel icon = new JLabel(UIManager.getIcon(keys[0]));
        icon.setVerticalAlignment(SwingConstants.TOP);
        contentPane.add(icon, gbc);

        gbc.gridx++;
        // Only the second column has weight, so it takes all extra width and the icon column keeps
        // its natural size.
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(ComponentFactory.createTextArea(message, preferredWidth), gbc);

        gbc.gridy++;
        // The check box is moved down from the message by the theme's title gap.
        gbc.insets = new Insets(ThemeMetrics.getInstance().getTitleGap(), 0, 0, 0);
        checkBox = new JCheckBox(checkBoxText);
        contentPane.add(checkBox, gbc);

        return contentPane;
    }

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // This is an identity check, so events from any other source are ignored.
        if(e.getSource() == okButton)
            approve();
    }

    /**
     * Only a one-character value gets an extra XOR with 8. Decoding then XORs position 0 with
     * 0x62, so a single character ends up XORed with 0x6A in total.
     */
    private static char[]toXorChars(String val) {

        char[] chars = val.toCharArray();

        if(chars.length == 1)
            chars[0] ^= 8;

        return chars;
    }

    private static String decodeString(char[] chars) {

        int len = chars.length;

        for (int bpos = 0; bpos < len; bpos++) {

            // The key cycles with period 5. For example, index 7 gives 7 % 5 = 2 and is XORed with
            // 0x34. XOR undoes itself, so running the same table twice restores the input.
            switch (bpos % 5) {
                case 0:
                    chars[bpos] ^= 0x62;
                    break;
                case 1:
                    chars[bpos] ^= 0x8;
                    break;
                case 2:
                    chars[bpos] ^= 0x34;
                    break;
                case 3:
                    chars[bpos] ^= 0x73;
                    break;
                default:
                    chars[bpos] ^= 0x8;
            }
        }
        // intern returns the canonical String instance for this content.
        return new String(chars).intern();
    }

}
