/*
 * Empties the console pane's text on the Swing event thread, reading the existing view without
 * creating one.
 */
package com.lorrodor.shasta.console;

class ClearRunnable implements Runnable
{
	final LogManager2 console;

	ClearRunnable(LogManager2 c)
	{
		console = c;
	}



	@Override
	public void run()
	{
		LogManager2.accessView(console).getConsolePane().clearText();
	}

}
