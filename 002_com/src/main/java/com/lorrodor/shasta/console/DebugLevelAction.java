/*
 * A menu listener that sets the console threshold to 40000, which log4j's Level.toLevel maps to
 * ERROR, so only ERROR and FATAL reach the console.
 */
package com.lorrodor.shasta.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DebugLevelAction implements ActionListener
{
	final ConsolePane pane;

	DebugLevelAction(ConsolePane pane)
	{
		this.pane = pane;
	}



	@Override
	public void actionPerformed(ActionEvent e)
	{
		LogManager2.getInstance().setThreshold(40000);
	}

}
