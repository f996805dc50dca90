package com.lorrodor.shasta.flash;

/**
 * Notifies the global managers upon completion of a SWF load operation
 */
class EventNotifier implements Runnable {
	/** LoadEvent to dispatch */
	private LoadEvent event;

	/**
	 * Constructor
	 * @param e LoadEvent to dispatch
	 */
	public EventNotifier(LoadEvent e) { 
		event = e; 
	}

	/* Notify the listeners from the EDT thread */
	public void run() {
		LoadManager.getInstance().notifyListeners(event);
	}
}
