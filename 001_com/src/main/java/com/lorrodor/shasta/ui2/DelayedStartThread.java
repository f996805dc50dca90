/*
 * Waits about two seconds off the event thread, ignoring any interruption, then queues a
 * TextUpdater for its MainFrame on the Swing event thread.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.SwingUtilities;

final class DelayedStartThread extends Thread { 
	final MainFrame target;
	
	public DelayedStartThread(MainFrame target) {
		this.target = target;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
		}
		catch (Exception ignored) { }
		SwingUtilities.invokeLater(new TextUpdater(target, null));
	}

}
