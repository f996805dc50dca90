/*
 * Runnable that passes its stored StatusEvent to the listener that ItemPickTool.getListener
 * returns for the owner. The listener is looked up when the task runs, so whichever listener is
 * current at that moment receives the event.
 */
package com.lorrodor.shasta.events;

/*

 Task for dispatching status event

*/

class StatusDispatchTask implements Runnable {

    //------------------------------------------------------------
    // data fields

    private StatusEvent event;

    final ItemPickTool owner;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    public StatusDispatchTask(ItemPickTool owner, StatusEvent event) {
        this.owner = owner;

        this.event = event;
    }

    //----------------------------------------
    public void run() {
        ItemPickTool.getListener(owner).statusChanged(event);
    }
}
