package com.lorrodor.yodeler.component.dialog;

/**
 * Listener told when the Apply button of a QOkCancelApplyDialog is pressed. The dialog stays
 * open.
 */
public interface QApplyListener
{
	/**
	 * @param source the dialog whose changes are applied
	 */
	public void applyChanges(Object source);
}
