/*
 * Handles the console popup's clear item by asking the LogManager2 singleton to empty both its
 * text buffer and the displayed text.
 */
package com.lorrodor.shasta.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAction implements ActionListener
{
	final ConsolePane pane;

	ClearAction(ConsolePane pane)
	{
		this.pane = pane;
	}



	@Override
	public void actionPerformed(ActionEvent e)
	{
		LogManager2.getInstance().clear();
	}

}
