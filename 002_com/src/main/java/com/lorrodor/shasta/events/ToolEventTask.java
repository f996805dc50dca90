package com.lorrodor.shasta.events;

/**
 * Runnable to send an event.
 */
class ToolEventTask implements Runnable {
    /**
     * The event to fire
     */
    private StateEvent event;

    /**
     * Owner of the listener the event is sent to
     */
    final ListModelOwner owner;

    public ToolEventTask(ListModelOwner owner, StateEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        ListModelOwner.getHelper(owner).stateChanged(event);
    }
}
