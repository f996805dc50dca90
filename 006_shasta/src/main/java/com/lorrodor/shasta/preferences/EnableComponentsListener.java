/*
 * Turns the owner panel's path field and icon button on whenever an action fires, reaching both
 * through static accessors on CachePreferencesPanel.
 */
package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableComponentsListener
	implements ActionListener
{

	final CachePreferencesPanel owner;

	EnableComponentsListener(CachePreferencesPanel owner)
	{
        super();
        this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		CachePreferencesPanel.getPathField(this.owner).setEnabled(true);
		CachePreferencesPanel.getIconButton(this.owner).setEnabled(true);
	}

}
