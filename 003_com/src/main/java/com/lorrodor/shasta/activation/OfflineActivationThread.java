/*
 * Background thread that takes the request from the owner's PhoneActivationDialog and passes it to
 * ActivationManager.deactivate. It then hands the resulting QActivation to an ActivationRunnable
 * on the Swing event thread.
 */
package com.lorrodor.shasta.activation;

import javax.swing.SwingUtilities;

class OfflineActivationThread extends Thread
{
	final ActivationProgressPanel owner;

	OfflineActivationThread(ActivationProgressPanel owner)
	{
		this.owner = owner;
    }

	public void run()
	{
		ActivationManager mgr = ActivationManager.getInstance();

		QActivation activation = mgr.deactivate(((PhoneActivationDialog)
            ActivationProgressPanel.getOwner(owner)).getRequest());

        SwingUtilities.invokeLater(new ActivationRunnable(owner, activation));
	}
}
