/*
 * Removes its ProgressPage from both the JobController and TaskManager listener lists.
 * ProgressPage.refreshLater queues it through SwingUtilities.invokeLater.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.data.JobController;
import com.lorrodor.shasta.compat.TaskManager;

final class UnregisterTask implements Runnable {
    final ProgressPage owner;

    UnregisterTask(ProgressPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        JobController.getInstance().removeListener(owner);
        TaskManager.getInstance().removeListener(owner);
    }
}
