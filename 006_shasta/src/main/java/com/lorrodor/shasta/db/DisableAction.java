/*
 * Swing action that switches its ToggleModel off when triggered and does nothing if the model
 * already reports itself disabled.
 */
package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DisableAction extends AbstractAction
{
	final ToggleModel owner;

	DisableAction(ToggleModel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		if(owner.isEnabled())
		{
			owner.setEnabled(false);
		}
	}

}
