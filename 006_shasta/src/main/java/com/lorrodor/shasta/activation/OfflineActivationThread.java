/*
 * Background thread that asks ActivationManager to deactivate the license held by the owner
 * panel's parent dialog, then passes the returned QActivation to an ActivationTask on the Swing
 * event thread.
 */
package com.lorrodor.shasta.activation;

import javax.swing.SwingUtilities;

class OfflineActivationThread extends Thread
{
	final ProgressPanel owner;

	private OfflineActivationThread(ProgressPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run()
	{
		ActivationManager am = ActivationManager.getInstance();
		QActivation act = am.deactivate(((ActivationDialog2) ProgressPanel.getParent(owner))
				                                .getLicense());
		// invokeLater keeps the UI update off this worker thread.
		SwingUtilities.invokeLater(new ActivationTask(owner, act));
	}

}
