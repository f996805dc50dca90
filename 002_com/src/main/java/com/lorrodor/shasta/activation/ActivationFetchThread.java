/*
 * A background thread that deactivates the manager's current license and passes the result back to
 * the Swing event thread.
 */
package com.lorrodor.shasta.activation;

import javax.swing.SwingUtilities;

class ActivationFetchThread extends Thread {
	final ProgressPanel owner;

	ActivationFetchThread(ProgressPanel _owner) {
		super();
		owner = _owner;
	}

	public void run() {
		QActivation activation = ActivationManager.getInstance()
				.deactivate(ActivationManager.getInstance().getLicense());
		// The deactivation runs off the event thread. The ActivationRunner is queued with
		// invokeLater so that it can touch the owner panel on the event thread.
		SwingUtilities.invokeLater(new ActivationRunner(owner, activation));
	}
}
