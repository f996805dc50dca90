/*
 * Shows a message dialog with one check box below the message text, starting in the state the
 * caller passes in. isChecked reports the box's state when asked.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.lorrodor.shasta.bb.dialog.MessageDialog;

public class CheckBoxDialog extends MessageDialog {

    private JCheckBox checkBox;

    /**
     * The check box has to exist before buildLayout runs, because the overridden
     * createMessagePanel places it when the layout is built.
     */
    public CheckBoxDialog(Frame owner, String title, String message, int messageType, String checkBoxText, boolean initialState) {
        super(owner, title, message, messageType, false);

        checkBox = new JCheckBox(checkBoxText);
        checkBox.setSelected(initialState);

        buildLayout();
    }

    /**
     * Stacks the parent's message panel above the check box in a one-column grid. Only the message
     * row has vertical weight, so extra height goes to the message and the check box keeps its
     * natural height.
     */
    @Override
    protected JComponent createMessagePanel() {
        JComponent messagePanel = super.createMessagePanel();

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints g = new GridBagConstraints();

        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1.0;
        g.weighty = 1.0;
        g.fill = GridBagConstraints.BOTH;
        g.insets.left = 4;
        g.insets.bottom = 10;

        panel.add(messagePanel, g);

        g.gridy = 1;
        g.weightx = 1.0;
        g.weighty = 0.0;
        g.anchor = GridBagConstraints.WEST;
        g.fill = GridBagConstraints.HORIZONTAL;
        // The same constraints object is used for both rows, so the message row's left and bottom
        // insets are reset here. Otherwise they would also pad the check box.
        g.insets.left = 0;
        g.insets.bottom = 0;

        panel.add(checkBox, g);

        return panel;
    }

    public boolean isChecked() {
        return checkBox.isSelected();
    }

}
