/*
 * Runnable queued by AppLogger.clear that empties the console pane's document on the Swing thread.
 */
package com.lorrodor.shasta.console;

final class ClearLogTask implements Runnable
{
	final AppLogger owner;
	
	ClearLogTask(final AppLogger owner) {
		this.owner = owner;
	}
	
	public void run() {
		AppLogger.consoleOf(this.owner).getPane().clearText();
	}
}
