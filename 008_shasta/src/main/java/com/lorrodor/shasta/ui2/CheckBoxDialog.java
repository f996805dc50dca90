/*
 * Adds a checkbox below the message of a choice dialog. The constructor creates and presets the
 * box before calling initialize, so the box already exists whenever createMessagePanel builds the
 * layout. Callers read the user's final choice with isChecked.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

//===========================================================================
// class CheckBoxDialog: choice dialog with checkbox for "checked" state

public class CheckBoxDialog extends com.lorrodor.shasta.dialogs2.ChoiceDialog
{
	// UI and app objects
	
	private JCheckBox checkBox;
	
	//---------------
	//  c'tor
	//---------------
	
	/** constructor */
	public CheckBoxDialog(Frame owner, String title, String message, int type,
			                                String checkBoxText, boolean checkBoxState)
	{
		super(owner, title, message, type, false);
        // The box must exist before initialize runs below. If initialize builds the message panel,
        // createMessagePanel adds checkBox to it, so creating the box afterwards would hand it
        // null.
        checkBox = new JCheckBox(checkBoxText);
		checkBox.setSelected(checkBoxState);
		this.initialize();
	}

    //-----------------------------------------------------------------------
    // ChoiceDialog: message panel creation

    @Override
    protected JComponent createMessagePanel()
    {
        // Row 0 holds the inherited message panel. BOTH fill with weights of 1 lets it take all
        // spare space, and the insets give it 4 pixels on the left and 10 pixels between it and
        // the checkbox.
        JComponent p1 = super.createMessagePanel();
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets.left = 4;
        gc.insets.bottom = 10;
        p.add(p1, gc);
        // Row 1 holds the checkbox. Weighty 0 keeps it at its preferred height and WEST anchors it
        // left. The insets go back to 0 because gc is reused from row 0.
        gc.gridy = 1;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left = 0;
        gc.insets.bottom = 0;
        p.add(checkBox, gc);
        return p;
    }

    //---------------------
	//  public methods
	//---------------------

	/** checkbox state checking method */
	public boolean isChecked()
	{
		// Returns the live selection: checkBoxState until the user toggles the box.
		return checkBox.isSelected();
	}
}
