/*
 * Extends the base settings panel with a second text field, placed under the inherited name panel,
 * and a row of four buttons. The field's text is stored in the Profile as replace text alongside
 * the base fields. The two added buttons call the owner's replace methods, and createButtonRow
 * also fills the inherited OK and cancel fields.
 */
package com.lorrodor.shasta.dialog4;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.ui2.ComponentFactory;

/**
 * Settings panel with an additional text field and two extra buttons that
 * are handed back to the owning dialog.
 */
class NamedEntryDialog extends SettingsPanel {

    protected JTextField textField2;

    protected JButton firstButton;
    protected JButton secondButton;

    /**
     * Filled once at class load; createButtonRow passes these labels in a different order than
     * they are indexed here.
     */
    private static final String[] LABELS;

    static {
        String[] labels = new String[4];
        labels[0] = decode("");
        labels[1] = decode("");
        labels[2] = decode("");
        labels[3] = decode("");
        LABELS = labels;
    }

    /**
     * Constructor.
     */
    public NamedEntryDialog(FindReplaceDialog dialog) {
        super(dialog);
    }

    // XOR-decodes an obfuscated label
    private static String decode(String s) {
        // Same position-cycled XOR scheme as in ItemChooserDialog, but with a different set of
        // five keys.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected JPanel createNamePanel() {
        // Wraps the base panel in a new grid panel so it can stretch horizontally, then stacks a
        // help label and the second field below it.
        JPanel panel = super.createNamePanel();

        JPanel panel2 = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;

        // main panel now in layout that allow to expand
        // horizontally, aligned at top:
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel2.add(panel, c);

        c.gridy++;
        c.insets.top = FindReplaceDialog.getLabelMetrics().getCheckIconSize().height;
        panel2.add(new JLabel(FindReplaceDialog.getHelpLabel()), c);

        c.gridy++;
        // field:
        // field is allowed to expand horizontally:
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = FindReplaceDialog.getFieldMetrics().getIconGapSize().height;
        textField2 = new JTextField();
        panel2.add(textField2, c);

        return panel2;
    }

    @Override
    protected JPanel createButtonPanel() {
        // buttons[i] is taken as the button for the i-th label passed in, so firstButton gets
        // LABELS[2], secondButton LABELS[0], okButton LABELS[3] and cancelButton LABELS[1].
        // Reordering the labels changes which field each button lands in.
        AbstractButton[] buttons = new AbstractButton[4];
        JPanel panel = ComponentFactory.createButtonRow(new String[] { LABELS[2],
                LABELS[0], LABELS[3], LABELS[1] }, this, buttons);

        // keep references to the created buttons:
        firstButton = (JButton) buttons[0];
        secondButton = (JButton) buttons[1];
        // These inherited fields are overwritten with buttons from this row.
        okButton = (JButton) buttons[2];
        cancelButton = (JButton) buttons[3];

        return panel;
    }

    @Override
    public void saveTo(Profile p) {
        // The base fields are saved first; only the replace text is added here. loadFrom mirrors
        // this order.
        super.saveTo(p);
        p.setReplaceText(textField2.getText());
    }

    @Override
    public void loadFrom(Profile p) {
        super.loadFrom(p);
        textField2.setText(p.getReplaceText());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        // Sources are matched by identity against the fields set in createButtonRow.
        if (e.getSource() == secondButton) {
            owner.replaceAllMatches(this);
            if (flag == 0) {
                return;
            }
        }
        if (e.getSource() == firstButton) {
            owner.replaceSelection(this);
            if (flag == 0) {
                return;
            }
        }
        // other sources are handled by the base class:
        super.actionPerformed(e);
    }

}
