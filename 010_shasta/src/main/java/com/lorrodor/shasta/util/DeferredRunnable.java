/*
 * Computes the owner's value, stores it on the owner, clears the owner's thread holder even if
 * computing throws, then queues the follow-up task on the Swing event thread.
 */
package com.lorrodor.shasta.util;

import javax.swing.SwingUtilities;

class DeferredRunnable implements Runnable {

    final Runnable task;

    final innerBottomIcon owner;

    DeferredRunnable(innerBottomIcon owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            innerBottomIcon.setValue(owner, owner.compute());
        } finally {
            innerBottomIcon.getThreadHolder(owner).clear();
        }

        // This is reached only when compute and setValue return normally, so an exception skips
        // the follow-up task.
        SwingUtilities.invokeLater(task);
    }
}
