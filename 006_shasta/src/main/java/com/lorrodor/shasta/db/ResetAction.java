package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction
{
	final PageView owner;

	ResetAction(PageView owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		PageView.reset(owner, null, true, false);
	}

}
