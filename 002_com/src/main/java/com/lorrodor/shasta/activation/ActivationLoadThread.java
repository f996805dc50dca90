/*
 * A background thread that performs online activation from the settings in the owning
 * OnlineActivationDialog and hands the resulting QActivation to ActivationRunner on the Swing
 * event thread.
 */
package com.lorrodor.shasta.activation;

import javax.swing.SwingUtilities;

class ActivationLoadThread extends Thread {
	final ProgressPanel owner;

	ActivationLoadThread(ProgressPanel _owner) {
		super();
		owner = _owner;
	}

	public void run() {
		ActivationManager manager = ActivationManager.getInstance();
		// The owner of the progress panel must be an OnlineActivationDialog, or this cast throws
		// ClassCastException.
		ActivationSettings config = ((OnlineActivationDialog) ProgressPanel.getOwner(owner)).getLicenseKey();
		String name = config.getSerial(), email = config.getUserName(), company = config.getCompany();
		ActivationMethod atype = config.getEdition();
		boolean autoAct = config.isEnabled();
		// The arguments are passed in the order the getters return them. A null edition is sent as
		// code -1.
		QActivation activation = manager.activateOnline(new ActivationRecord(((OnlineActivationDialog) ProgressPanel.getOwner(owner)).getActivationPanel().getKey(), null), name, email
				, company, atype != null ? atype.getCode() : -1, autoAct);
		SwingUtilities.invokeLater(new ActivationRunner(owner, activation));
	}
}
