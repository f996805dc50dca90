/*
 * Background thread that reads the parent dialog's settings and license, sends them to
 * ActivationManager.requestActivation, and passes the resulting QActivation to an ActivationTask
 * queued on the Swing event thread. The request runs on this thread and the result handling runs
 * on the event thread.
 */
package com.lorrodor.shasta.activation;

import javax.swing.SwingUtilities;

class OnlineActivationThread extends Thread
{
	final ProgressPanel owner;

	private OnlineActivationThread(ProgressPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run()
	{
		ActivationManager am = ActivationManager.getInstance();
		ActivationSettings settings = ((ActivationDialog) ProgressPanel.getParent(owner))
				.getSettings();
		String serial = settings.getSerial();
		String userName = settings.getUserName();
		String company = settings.getCompany();
		ActivationMethod edition = settings.getEdition();
		boolean enabled = settings.isEnabled();
		QActivation act = am.requestActivation(((ActivationDialog) ProgressPanel.getParent(owner))
				                                       .getLicense(),
		                                       serial,
		                                       userName,
		                                       company,
		                                       edition != null
		                                       ? edition.getCode() : -1,
		                                       enabled);
		SwingUtilities.invokeLater(new ActivationTask(owner, act));
	}

}
