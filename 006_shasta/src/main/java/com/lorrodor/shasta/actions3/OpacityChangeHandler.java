package com.lorrodor.shasta.actions3;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Applies the percentage shown in an opacity spinner to the owner action's element
 * (as 001 menu.SpinnerChangeListener does for 001 menu.OpacityAction).
 */
class OpacityChangeHandler implements ChangeListener {

	final OpacityAction owner;

	OpacityChangeHandler(OpacityAction owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent event) {
		JSpinner spinner = (JSpinner) event.getSource();
		Float value = ((Number) spinner.getValue()).floatValue() / 100;
		OpacityAction.applyOpacityTo(owner, spinner, value);
	}
}
