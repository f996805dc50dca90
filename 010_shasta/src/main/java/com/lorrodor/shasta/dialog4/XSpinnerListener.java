package com.lorrodor.shasta.dialog4;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hands a change of the x spinner of a {@link PageSettingsDialog} to the
 * dialog.
 */
final class XSpinnerListener implements ChangeListener
{
	final PageSettingsDialog owner;

	XSpinnerListener(PageSettingsDialog owner)
	{
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent event)
	{
		owner.onSpinnerChanged(event);
	}
}
