package com.lorrodor.shasta.activation;

/**
 * Runnable passing an activation on to its progress panel.
 */
public final class ActivationRunner implements Runnable {

	// activation we are processing
	private QActivation aActivation;

	// our owner
	final ProgressPanel owner;

	/**
	 * Constructor
	 * 
	 * @param theOwner
	 *            is the panel to notify
	 * @param theActivation
	 *            is the activation to process
	 */
	public ActivationRunner(ProgressPanel theOwner, QActivation theActivation) {
		// save them
		owner = theOwner;
		aActivation = theActivation;
	}

	@Override
	public void run() {
		// pass it on
		owner.updateActivation(aActivation);
	}
}
