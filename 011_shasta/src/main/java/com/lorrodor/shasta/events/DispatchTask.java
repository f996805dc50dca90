package com.lorrodor.shasta.events;

class DispatchTask implements Runnable
{
    final EventHub owner;

    private StateEvent event;


    /** Constructor - store the event that will be dispatched 
     * to the hub's state listener.
     *
     * @param owner EventHub that owns the event, saved in instance field.
     * @param event StateEvent to be dispatched, saved in instance field.
     */
    public DispatchTask(final EventHub owner, final StateEvent event) {
	this.owner = owner;
	this.event = event;
    }


    /** Dispatch the event contained in this class's instance field.
     */
    public void run() {
	EventHub.getStateListener(owner).stateChanged(event);
    }
}
