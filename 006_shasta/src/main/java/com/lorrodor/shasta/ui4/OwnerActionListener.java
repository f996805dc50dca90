/*
 * Forwards every action event to the static CheckToggleOwner.refreshEnabledStates, passing the
 * owner given at construction.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener
{
	//		---------------------------------------------------------------------------------------
	//		Attributes --------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	final CheckToggleOwner owner;

	//		---------------------------------------------------------------------------------------
	//		Constructors ------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	OwnerActionListener(CheckToggleOwner owner)
	{
		//		initialize the instance
		this.owner = owner;
	}

	//		---------------------------------------------------------------------------------------
	//		ActionListener implementation -------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Neither the event's source nor its command is read, so any action on any component this
		// listener is attached to leads to the same call with the same owner.
		CheckToggleOwner.refreshEnabledStates(owner);
	}
}
