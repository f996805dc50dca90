/*
 * Swing action that moves the owning PageStrip's selection to its first item, passing a flag that
 * is true only when Shift is not held.
 */
package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;

class ModeAction1 extends AbstractAction
{
	final PageStrip owner;

	ModeAction1(PageStrip owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		boolean extend = (e.getModifiers() & InputEvent.SHIFT_MASK) == 0;
		PageStrip.selectFirstFor(owner, extend);
	}

}
