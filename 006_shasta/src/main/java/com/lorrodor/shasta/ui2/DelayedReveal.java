/*
 * Sleeps two seconds on its own thread, then queues a RevealWindowTask for the frame on the Swing
 * event thread.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.SwingUtilities;

class DelayedReveal extends Thread {
	final MainFrame frame;

	public DelayedReveal(MainFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
		} catch (Exception ex) {
		}
		// An interrupt only ends the wait early; the task is still queued.
		SwingUtilities.invokeLater(new RevealWindowTask(frame, null));
	}
}
