package com.lorrodor.shasta.ui3;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Change listener that sets the maximum of the limit spinner to the value of the size spinner and lowers
 * the limit spinner's value when it exceeds that maximum.
 * 
 */
class MaxSpinnerSync implements ChangeListener
{
	//--Members---------------------------------------------------------------------------------------------

	final SpinnerOptionsDialog owner;
	
	//--Constructors----------------------------------------------------------------------------------------
	
	/**
	 * Creates a <code>MaxSpinnerSync</code> that keeps one spinner in sync with another spinner's value.
	 */
	MaxSpinnerSync(SpinnerOptionsDialog dialog) {
		super();
		owner = dialog;
	}

	//--ChangeListener interface----------------------------------------------------------------------------
	
	/*
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		// Set model maximum
		((SpinnerNumberModel) SpinnerOptionsDialog.getLimitSpinner(owner).getModel()).setMaximum(((Integer) 
			SpinnerOptionsDialog.getSizeSpinner(owner).getValue()));
		// Clamp the limit value to the new maximum
		if (((Integer) SpinnerOptionsDialog.getLimitSpinner(owner).getValue()).intValue() > 
			((Integer) SpinnerOptionsDialog.getSizeSpinner(owner).getValue()).intValue()) 
		{
			SpinnerOptionsDialog.getLimitSpinner(owner).setValue(SpinnerOptionsDialog.getSizeSpinner(owner).getValue());
		}
	}
}
