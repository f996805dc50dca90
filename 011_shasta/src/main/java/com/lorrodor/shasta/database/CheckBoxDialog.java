/*
 * Shows a message dialog with a check box under the message and lets the caller read the box's
 * state afterwards. createMessagePanel places the checkBox field, so the constructor creates and
 * initialises the box before it calls initLayout.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.dialog2.MessageDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class CheckBoxDialog extends MessageDialog {

    // ========== instance fields

    private JCheckBox checkBox;

    // ========== constructor

    public CheckBoxDialog(Frame owner,
                          String title,
                          String message,
                          int width,
                          String checkBoxText,
                          boolean initialValue
                          ) {

        super(owner, title, message, width, false);
        checkBox = new JCheckBox(checkBoxText);
        checkBox.setSelected(initialValue);
        initLayout();
    }

    /**
     * Wraps the superclass's message component in a two-row grid. Row 0 holds the message, which
     * takes all spare space (weights 1, fill BOTH) with a 4px left and 10px bottom inset. Row 1
     * holds the check box, which keeps its preferred height and is left-aligned.
     */
    @Override
    protected JComponent createMessagePanel() {

        JComponent messageComp = super.createMessagePanel();
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.left = 4;
        constraints.insets.bottom = 10;
        result.add(messageComp, constraints);

        constraints.gridy = 1;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The insets are reset to zero because the same constraints object is reused from row 0.
        constraints.insets.left = 0;
        constraints.insets.bottom = 0;
        result.add( checkBox, constraints );

        return result;
    }

    /**
     * Reads the live selection, so the result reflects any change the user made while the dialog
     * was open.
     */
    public boolean isChecked() {
        return checkBox.isSelected();
    }
}
