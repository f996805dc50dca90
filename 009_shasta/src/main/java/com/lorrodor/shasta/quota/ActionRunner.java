/*
 * Runnable that forwards run() to its UsageFetchThread's deliverResult.
 */
package com.lorrodor.shasta.quota;

class ActionRunner implements Runnable {

	final UsageFetchThread owner;

	ActionRunner(UsageFetchThread owner) {
		this.owner = owner;
	}

	public void run() {
		owner.deliverResult();
	}

}
