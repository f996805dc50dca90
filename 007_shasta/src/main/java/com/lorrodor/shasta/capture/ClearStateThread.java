/*
 * Runs a background loop that sleeps 400 milliseconds and then queues a TextUpdateTask for its
 * KeyStrokeDialog on the Swing event thread, repeating until the thread is cancelled, and then
 * asks that same task to clear.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.CancellableThread;

import javax.swing.SwingUtilities;

class ClearStateThread extends CancellableThread{
    
    final KeyStrokeDialog owner;

    private final static String threadName = "".intern();

	public ClearStateThread(final KeyStrokeDialog owner) {
		super (threadName);
        this.owner= owner;
	}

	@Override
	public void run() {
        boolean __intr= CaptureSettingsPanel.interactive;
		// One task instance is reused for every queued update, so the clear request reaches the
		// same object the event thread runs.
		TextUpdateTask updateTask= new TextUpdateTask(owner);

		while (!isCancelled()) {
			try {
				Thread.sleep (400);
                
                if (__intr) return;
			} catch (InterruptedException e) {
				// An interrupt only triggers the next update early.
			}
			SwingUtilities.invokeLater(updateTask);
            
            if (__intr) break;
		}
		updateTask.requestClear();
	}
}
