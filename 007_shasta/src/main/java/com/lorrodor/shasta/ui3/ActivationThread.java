/*
 * Submits a license activation on a background thread and hands the result back to the Swing event
 * thread. It reads the key, name, organization, license and trial flag from ActivationManager2's
 * info, and passes them with the current activation to ActivationManager.submitActivation. The
 * returned QActivation and the owning ActivationDialog go to an ActivationTask queued with
 * SwingUtilities.invokeLater.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.activation.ActivationInfo2;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.activation.LicenseInfo;
import com.lorrodor.shasta.activation.QActivation;

import javax.swing.SwingUtilities;

class ActivationThread extends Thread {
	final ActivationDialog owner;
	private ActivationThread(final ActivationDialog owner) {
		this.owner = owner;
	}
	public void run() {
		final ActivationManager manager;
		manager = ActivationManager.getInstance();

		final ActivationManager2 manager2;
		manager2 = ActivationManager2.getInstance();
		
		final ActivationInfo2 info;
		info = manager2.getInfo();

		final String key;
		key = info.getKey();

		final String name;
		name = info.getName();

		final String org;
		org = info.getOrganization();
		
		final LicenseInfo license;
		license = info.getLicense();
		
		final boolean isTrial;
		isTrial = info.isTrial();

		// The seat count is taken from the license when one exists.
		final QActivation activation;
		// -1 stands for an unknown seat count when no license is present
		activation = manager.submitActivation(manager.getActivation(), key, name, org,
				license != null ? license.getSeats() : -1, isTrial);

		final Runnable task;
		task = new ActivationTask(this.owner, activation);
		// Swing components may only be touched on the event dispatch thread, so the result is
		// queued there and not handled on this thread.
		SwingUtilities.invokeLater(task);
	}
}
