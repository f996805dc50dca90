/*
 * Forwards each action event to the owning EntryPanel's addDatabaseEntry method, ignoring the
 * event's contents.
 */
package com.lorrodor.shasta.ui6;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonListener implements ActionListener
{
	final EntryPanel owner;
	
	ButtonListener(EntryPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		owner.addDatabaseEntry();
	}
}
