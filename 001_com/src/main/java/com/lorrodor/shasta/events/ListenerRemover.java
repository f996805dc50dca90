package com.lorrodor.shasta.events;

/**
 * Simple task that removes an event listener
 * when it is executed.
 *
 */
class ListenerRemover implements Runnable {
	/** the object to be notified */
	final OperationManager manager;
	
	/**
	 * Constructor.
	 * 
	 * @param manager
	 * 		the object to be notified
	 */
	ListenerRemover(OperationManager manager) {
		this.manager = manager;
	}
	
    /*
     * @see java.lang.Runnable#run()
     */
	public void run() {
		manager.removeListener(manager);
	}
}
