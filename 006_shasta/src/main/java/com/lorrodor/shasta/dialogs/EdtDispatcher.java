package com.lorrodor.shasta.dialogs;

/**
 * Small runnable that passes an event to the listeners on the event dispatching thread.
 */
class EdtDispatcher implements Runnable {
    private ErrorEvent event;
    final UpdateChecker owner;

    public EdtDispatcher(UpdateChecker owner, ErrorEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        this.owner.notifyListeners(this.event);
    }
}
