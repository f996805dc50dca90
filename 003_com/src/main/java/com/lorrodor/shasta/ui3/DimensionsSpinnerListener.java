package com.lorrodor.shasta.ui3;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the first spinner of the DimensionsDialog at most the value of the
 * second one (as the left-out 006 ui3.SpinnerMaxListener of its copy
 * NumberSpinnerDialog).
 */
class DimensionsSpinnerListener implements ChangeListener {

	final DimensionsDialog owner;

	DimensionsSpinnerListener(DimensionsDialog owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent event) {
		Integer limit = (Integer) DimensionsDialog.getSecondSpinner(owner).getValue();
		((SpinnerNumberModel) DimensionsDialog.getFirstSpinner(owner).getModel()).setMaximum(limit);
		if (((Integer) DimensionsDialog.getFirstSpinner(owner).getValue()).intValue() > limit.intValue()) {
			DimensionsDialog.getFirstSpinner(owner).setValue(limit);
		}
	}
}
