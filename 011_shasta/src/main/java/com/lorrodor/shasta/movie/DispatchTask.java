package com.lorrodor.shasta.movie;

/**
 * Controller dispatch task in case it's launched on another thread
 */
class DispatchTask implements Runnable {

    private FileNodeEvent event;

    public DispatchTask(FileNodeEvent event) {
        this.event = event;
    }
    
    public void run() {
        MovieController.getInstance().dispatchEvent(event);
    }
}
