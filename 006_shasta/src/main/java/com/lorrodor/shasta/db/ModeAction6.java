package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;

class ModeAction6 extends AbstractAction
{
	final PageView owner;

	ModeAction6(PageView owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		boolean extend = (e.getModifiers() & InputEvent.SHIFT_MASK) == 0;
		PageView.applyMode6(owner, extend);
	}

}
