/*
 * Carries one formatted log message and its log4j level so the console view can append it later,
 * on the Swing event thread.
 */
package com.lorrodor.shasta.console;

import org.apache.log4j.Level;

class AppendRunnable implements Runnable
{
	final String message;
	final Level level;
	final LogManager2 console;

	AppendRunnable(LogManager2 c,String message,Level level)
	{
		console = c;
		this.message = message;
		this.level = level;
	}



	@Override
	public void run()
	{
		// Reads the view through accessView, so it never creates one; LogManager2 queues this
		// runnable only after a view exists.
		LogManager2.accessView(console).getConsolePane().appendText(message,level.toInt());
	}

}
