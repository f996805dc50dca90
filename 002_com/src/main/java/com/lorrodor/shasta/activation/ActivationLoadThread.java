package com.lorrodor.shasta.activation;

import javax.swing.SwingUtilities;

class ActivationLoadThread extends Thread {
	final ProgressPanel owner;

	private ActivationLoadThread(ProgressPanel _owner) {
		super();
		owner = _owner;
	}

	public void run() {
		ActivationManager manager = ActivationManager.getInstance();
		ActivationProperties config = ((OnlineActivationDialog) ProgressPanel.getOwner(owner)).getLicenseKey();
		String name = config.getName(), email = config.getEmail(), company = config.getCompany();
		ActivationType atype = config.getType();
		boolean autoAct = config.isAutoActivate();
		QActivation activation = manager.requestActivation(((OnlineActivationDialog) ProgressPanel.getOwner(owner)).getActivationPanel(), name, email
				, company, atype != null ? atype.getCode() : -1, autoAct);
		SwingUtilities.invokeLater(new ActivationUpdateRunnable(owner, activation));
	}
}
