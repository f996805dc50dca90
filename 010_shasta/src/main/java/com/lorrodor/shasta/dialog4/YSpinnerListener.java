package com.lorrodor.shasta.dialog4;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hands a change of the y spinner of a {@link PageSettingsDialog} to the
 * dialog.
 */
final class YSpinnerListener implements ChangeListener
{
	final PageSettingsDialog owner;

	YSpinnerListener(PageSettingsDialog owner)
	{
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent event)
	{
		owner.onSpinnerChanged(event);
	}
}
