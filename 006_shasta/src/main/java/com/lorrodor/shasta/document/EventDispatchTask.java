package com.lorrodor.shasta.document;

/**
 * Passes an event to the listeners of the document manager.
 */
class EventDispatchTask implements Runnable {

    public EventDispatchTask(ProjectEvent event) {
        this.event = event;
    }

    private ProjectEvent event;
    
    public void run() {
       DocumentManager.getInstance().notifyListeners(event);
    }
}
