/*
 * Background thread that reads the serial, user name, company, edition and enabled flag from the
 * owner's InternetActivationDialog profile. It sends them, together with the dialog's request, to
 * ActivationManager.activateOnline. The resulting QActivation is then posted to the Swing event
 * thread through an ActivationRunnable.
 */
package com.lorrodor.shasta.activation;

import javax.swing.SwingUtilities;

class OnlineActivationThread extends Thread
{
	final ActivationProgressPanel owner;

	OnlineActivationThread(ActivationProgressPanel owner)
	{
		this.owner = owner;
    }

	public void run()
	{
        ActivationManager mgr = ActivationManager.getInstance();

		ActivationSettings config = ((InternetActivationDialog)
			ActivationProgressPanel.getOwner(owner)).getProfile();

        String licenceKey = config.getSerial();
        String userName = config.getUserName();
        String company = config.getCompany();
        ActivationMethod activationStatus = config.getEdition();

        boolean enabled = config.isEnabled();

        // A missing edition is sent as code -1.
        QActivation activation = mgr.activateOnline(
            ((InternetActivationDialog)
            ActivationProgressPanel.getOwner(owner)).
            getRequest(), licenceKey, userName, company,
            activationStatus != null ? activationStatus.getCode() : -1, enabled);

        // invokeLater keeps the UI update on the event dispatch thread, while activateOnline
        // itself ran on this background thread.
        SwingUtilities.invokeLater(new ActivationRunnable(owner, activation));
	}
}
