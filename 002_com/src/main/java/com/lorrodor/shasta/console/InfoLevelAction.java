/*
 * A menu listener that sets the console threshold to 20000, which log4j maps to INFO, so INFO and
 * higher levels reach the console.
 */
package com.lorrodor.shasta.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InfoLevelAction implements ActionListener
{
	final ConsolePane pane;

	InfoLevelAction(ConsolePane pane)
	{
		this.pane = pane;
	}



	@Override
	public void actionPerformed(ActionEvent e)
	{
		LogManager2.getInstance().setThreshold(20000);
	}

}
