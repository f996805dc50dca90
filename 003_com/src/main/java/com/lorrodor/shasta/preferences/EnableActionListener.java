/*
 * Whenever an action fires, this listener re-enables the owner's path field and picker button
 * through CachePreferencesPanel's static accessors, and it never disables them.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableActionListener
	implements ActionListener
{
	final CachePreferencesPanel owner;

	EnableActionListener(
		CachePreferencesPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(
		ActionEvent event)
	{
		CachePreferencesPanel.getPathField(owner).setEnabled(true);
		CachePreferencesPanel.getPickerButton(owner).setEnabled(true);
	}
}
