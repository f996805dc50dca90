/*
 * Runnable that calls approve() on the owner of the given listener.
 */
package com.lorrodor.shasta.ui4;

class RefreshTask implements Runnable {
	final DoubleClickListener2 owner;


	RefreshTask(DoubleClickListener2 owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		this.owner.owner.approve();
	}
}
