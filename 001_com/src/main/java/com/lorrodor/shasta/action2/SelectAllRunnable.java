/*
 * Runs the shared text edit action and then selects all text in the target viewlet's pane. As a
 * Runnable, both steps can be passed on to be run later as one task.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.text.TextEditAction;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

class SelectAllRunnable implements Runnable
{
	final TextViewlet target;
	final OwnerAction owner;
	
	//--------------------------------------------------------------------------
	SelectAllRunnable(OwnerAction owner, TextViewlet target)
	{
		this.owner = owner;
		this.target = target;
	}

	//--------------------------------------------------------------------------
	public void run()
	{
		// The edit action runs first, so the select-all covers the pane after that action has
		// acted.
		TextEditAction.instance.actionPerformed(new ActionEvent(this, 0, ""));
		target.getTextPane().selectAll();
	}
}
