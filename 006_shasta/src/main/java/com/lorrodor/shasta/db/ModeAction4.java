/*
 * Swing action that moves the owning PageStrip's selection to the previous item, passing a flag
 * that is true only when Shift is not held.
 */
package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;

class ModeAction4 extends AbstractAction
{
	final PageStrip owner;

	ModeAction4(PageStrip owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		boolean extend = (e.getModifiers() & InputEvent.SHIFT_MASK) == 0;
		PageStrip.selectPreviousFor(owner, extend);
	}

}
