package com.lorrodor.shasta.quota;

class DelayedInvokeTask 
implements Runnable {
	// Fields
	final ConnectionThread owner;
	
	// Constructors
	DelayedInvokeTask(ConnectionThread owner) {
		this.owner = owner;
	}
	// Methods
	public void run() {
		// Forward the owner's status to its request
		this.owner.request.showState(this.owner.status);
	}
}
