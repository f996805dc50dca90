/*
 * Runnable that, when run, calls accept() on the dialog reached through the adapter's owner field.
 */
package com.lorrodor.shasta.ui3;

class AdapterAcceptTask implements Runnable {

	/**
	 * Only the adapter is stored, so owner is read when run() executes rather than when the task
	 * is built.
	 */
	AdapterAcceptTask(DialogAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.owner.accept();
	}

	private DialogAdapter adapter;
}
