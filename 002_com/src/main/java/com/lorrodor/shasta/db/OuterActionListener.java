/*
 * Forwards every action event to StartPage.handleAction for its owner, ignoring the event itself.
 */
package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OuterActionListener
	implements ActionListener
{
	OuterActionListener(
			final StartPage o)
	{
		owner = o;
	}


	public void actionPerformed(
			ActionEvent e)
	{
		StartPage.handleAction(owner);
	}


	private final StartPage owner;											
}
