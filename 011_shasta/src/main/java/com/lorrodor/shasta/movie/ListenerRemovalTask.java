package com.lorrodor.shasta.movie;

/**
 * Removes the controller from its own listeners
 */
class ListenerRemovalTask implements Runnable {

    final MovieController controller;

    ListenerRemovalTask(MovieController ctrl) {
        controller = ctrl;
    }
    
    public void run() {
        controller.removeListener(controller);
    }
}
