/*
 * Calls SettingsPanel.clampRangeOf on the given panel each time the component this adapter listens
 * to loses keyboard focus.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostAdapter extends FocusAdapter
{
	final SettingsPanel target;

	FocusLostAdapter(SettingsPanel target)
	{
		super();
		this.target = target;
	}

	public void focusLost(FocusEvent focusEvent)
	{
		SettingsPanel.clampRangeOf(target);
	}
}
