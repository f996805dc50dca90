/*
 * Action listener that caps the owner's value spinner according to the sign combo: index 0 sets
 * the maximum to getRemaining, and any other index sets it to getPosition. When
 * LoggerFactory.stopFlag is non-zero, index 0 falls through to the default branch, so the
 * getPosition maximum wins.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

class MaxSizeListener implements ActionListener
{
	MaxSizeListener(SignedValuePanel paramSignedValuePanel)
	{
		this.owner = paramSignedValuePanel;
	}

	public void actionPerformed(ActionEvent paramActionEvent)
	{
		SpinnerModel localSpinnerModel = SignedValuePanel.getValueSpinner(owner).getModel();
		SpinnerNumberModel localSpinnerNumberModel = (SpinnerNumberModel) localSpinnerModel;
		int i = SignedValuePanel.getSignCombo(owner).getSelectedIndex();
		switch (i)
		{
		case 0:
			localSpinnerNumberModel.setMaximum(new Integer(SignedValuePanel.getRemaining(owner)));
			if (LoggerFactory.stopFlag == 0)
				return;
		default:
			localSpinnerNumberModel.setMaximum(new Integer(SignedValuePanel.getPosition(owner)));
		}
	}

	final SignedValuePanel owner;
}
