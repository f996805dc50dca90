/*
 * A menu listener that sets the console threshold to Integer.MIN_VALUE, which log4j maps to ALL,
 * so every event reaches the console.
 */
package com.lorrodor.shasta.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OffLevelAction implements ActionListener
{
	final ConsolePane pane;

	OffLevelAction(ConsolePane pane)
	{
		this.pane = pane;
	}



	@Override
	public void actionPerformed(ActionEvent e)
	{
		LogManager2.getInstance().setThreshold(Integer.MIN_VALUE);
	}

}
