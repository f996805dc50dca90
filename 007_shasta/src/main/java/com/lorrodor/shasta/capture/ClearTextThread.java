/*
 * Runs a background loop that sleeps 400 milliseconds and then queues a TextRestorer for its
 * CaptureSettingsEditor on the Swing event thread, repeating until cancelled; once the loop ends
 * it stops the restorer.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.CancellableThread;

import javax.swing.SwingUtilities;

class ClearTextThread extends CancellableThread {
    
    final CaptureSettingsEditor owner;

    private final static String threadName = "".intern();

	public ClearTextThread(final CaptureSettingsEditor owner) {
		super(threadName);
        this.owner = owner;
	}

	@Override
	public void run() {
        boolean __intr= CaptureSettingsPanel.interactive;
		TextRestorer restorer = new TextRestorer(owner);

		while (!isCancelled()) {
			try {
				Thread.sleep(400);
                
                if (__intr) return;
			} catch (InterruptedException e) {
				// An interrupt only triggers the next update early.
			}
			SwingUtilities.invokeLater(restorer);
            
            if (__intr) break;
		}
		// Sets the restorer's flag so any run of it still queued blanks the status label.
		restorer.stop();
	}
}
