package com.lorrodor.shasta.events;

/**
 * Simple task that dispatches an event
 * when it is executed.
 *
 */
final class EventDispatchTask implements Runnable {
	/** the event to be dispatched */
	private TaskEvent event;
	
	/**
	 * Constructor.
	 * 
	 * @param event
	 * 		the event to be dispatched
	 */
	public EventDispatchTask(TaskEvent event) {
		this.event = event;
	}
	
    /*
     * @see java.lang.Runnable#run()
     */
    public void run() {
    	OperationManager.getInstance().fireEvent(event);
    }
}
