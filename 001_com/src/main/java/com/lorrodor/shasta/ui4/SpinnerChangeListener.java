package com.lorrodor.shasta.ui4;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the value spinner of its dialog within the count chosen in the
 * count spinner.
 */
class SpinnerChangeListener implements ChangeListener
{
	final SpinnerSettingsDialog owner;

	SpinnerChangeListener(SpinnerSettingsDialog dialog) {
		super();
		owner = dialog;
	}

	public void stateChanged(ChangeEvent event) {
		// Set model maximum
		((SpinnerNumberModel) SpinnerSettingsDialog.getValueSpinner(owner).getModel()).setMaximum(((Integer) 
			SpinnerSettingsDialog.getCountSpinner(owner).getValue()));
		// Clamp the value to the new maximum
		if (((Integer) SpinnerSettingsDialog.getValueSpinner(owner).getValue()).intValue() > 
			((Integer) SpinnerSettingsDialog.getCountSpinner(owner).getValue()).intValue()) 
		{
			SpinnerSettingsDialog.getValueSpinner(owner).setValue(SpinnerSettingsDialog.getCountSpinner(owner).getValue());
		}
	}
}
