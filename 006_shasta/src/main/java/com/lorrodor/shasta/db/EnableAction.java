/*
 * Swing action holding a ToggleModel, whose actionPerformed calls setEnabled(true) only after the
 * model's isEnabled check passes.
 */
package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EnableAction extends AbstractAction
{
	final ToggleModel owner;

	EnableAction(ToggleModel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		if(owner.isEnabled())
		{
			owner.setEnabled(true);
		}
	}

}
