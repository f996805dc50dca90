package com.lorrodor.shasta.events;

import com.lorrodor.shasta.app.EventDispatcher;

/**
 * Task for updating
 */
class RegistrationTask implements Runnable {
    /**
     * Target of event
     */
    final HistoryMarker target;

    /**
     * @param target widget
     */
    RegistrationTask(HistoryMarker target) {
        this.target = target;
    }

    /**
     * Removes the target as a listener and notifies the dispatcher
     */
    @Override
    public void run() {
        EventDispatcher.getInstance().removeListener(target);
        EventDispatcher.getInstance().notifyChanged(target);
    }
}
