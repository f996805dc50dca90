package com.lorrodor.shasta.archive;

/**
 * Dispatches a NodeEvent to the listeners of the FileManager.
 */
class DispatchEventTask implements Runnable {

    private NodeEvent event;

    /**
     * Constructor.
     *
     * @param event A NodeEvent.
     */
    public DispatchEventTask(NodeEvent event) {
        this.event = event;
    }

    public void run() {
        FileManager.getInstance().notifyListeners(event);
    }

}
