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

		ActivationConfig config = ((InternetActivationDialog)
			ActivationProgressPanel.getOwner(owner)).getConfig();

        String licenceKey = config.getCustomerName();
        String userName = config.getActivationKey();
        String company = config.getEmail();
        ActivationStatus activationStatus = config.getType();

        boolean enabled = config.isEnabled();

        QActivation activation = mgr.activateOnline(
            ((InternetActivationDialog)
            ActivationProgressPanel.getOwner(owner)).
            getRequest(), licenceKey, userName, company,
            activationStatus != null ? activationStatus.getCode() : -1, enabled);

        SwingUtilities.invokeLater(new ActivationRunnable(owner, activation));
	}
}
