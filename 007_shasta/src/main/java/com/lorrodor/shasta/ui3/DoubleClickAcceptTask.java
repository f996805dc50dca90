/*
 * Runnable that calls accept() on the owner of its DoubleClickAdapter4, reading that owner at the
 * moment run() executes.
 */
package com.lorrodor.shasta.ui3;

class DoubleClickAcceptTask implements Runnable {

	DoubleClickAcceptTask(DoubleClickAdapter4 adapter) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.owner.accept();
	}

	private DoubleClickAdapter4 adapter;
}
