package com.lorrodor.shasta.events;

import com.lorrodor.shasta.app.EventDispatcher;

/**
 * Task to remove tool as a listener.
 */
class RemoveToolTask implements Runnable {
    /**
     * Target to execute this task
     */
    final SelectionHandler target;

    /**
     * Constructs this task for the object
     * @param target The target of this task
     */
    RemoveToolTask(SelectionHandler target) {
        this.target = target;
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public void run() {
        EventDispatcher.getInstance().removeListener(target);
    }
}
