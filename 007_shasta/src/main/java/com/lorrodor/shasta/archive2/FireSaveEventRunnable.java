package com.lorrodor.shasta.archive2;

/**
 * Runnable implementation with a save event.
 */
class FireSaveEventRunnable implements Runnable {
    private SaveEvent event;

    /**
     * Creates a new instance of the runnable.
     * @param event the event to fire.
     */
    public FireSaveEventRunnable(SaveEvent event) {
        this.event = event;
    }

    /**
     * Calls the {@link AppController#fireEvent(SaveEvent)} method.
     */
    public void run() {
        AppController.getInstance().fireEvent(event);
    }
}
