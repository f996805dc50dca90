package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction
{
	final PageStrip owner;

	ResetAction(PageStrip owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		PageStrip.fireSelectionAtFor(owner, null, true, false);
	}

}
