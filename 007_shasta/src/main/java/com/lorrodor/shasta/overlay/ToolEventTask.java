/*
 * Runnable that delivers its stored ToolStateEvent to the listener that SelectTool.listenerOf
 * returns for the owner.
 */
package com.lorrodor.shasta.overlay;

class ToolEventTask implements Runnable {

    final SelectTool owner;
    private ToolStateEvent event;
    
    public ToolEventTask(SelectTool target, ToolStateEvent event) {
        this.owner = target; this.event = event;
    }
    
    public void run() {
        SelectTool.listenerOf(this.owner).onStateChange(this.event);
    }
}
