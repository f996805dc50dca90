package com.lorrodor.shasta.flash;

/**
 * Notifies the global managers upon completion of Project load
 */
class ListenerNotifier implements Runnable {
	/** Owning instance */
	final LoadManager owner;
	
	/**
	 * Constructor
	 * @param o Owning instance
	 */
	ListenerNotifier(LoadManager o) { 
		owner = o; 
	}
	
	/* Remove our listener-self from the list */
	public void run() {
		owner.removeListener(owner); 
	}
}
