/*
 * Runnable queued by AppLogger.append that writes one message into the console pane on the Swing
 * thread, passing its log4j level as an int.
 */
package com.lorrodor.shasta.console;

import org.apache.log4j.Level;

final class AppendLogTask implements Runnable
{
	final String message;
	final Level level;
	final AppLogger owner;
	
	AppendLogTask(final AppLogger owner, final String message, final Level level) {
		this.owner = owner;
		this.message = message;
		this.level = level;
	}
	
	public void run() {
		AppLogger.consoleOf(this.owner).getPane().appendText(this.message, this.level.toInt());
	}
}
