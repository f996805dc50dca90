/*
 * When run, unregisters the owning ProgressPanel as a listener from both LoaderManager and
 * TaskManager, so it stops receiving events from either.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.flash.LoaderManager;

class RefreshRunnable implements Runnable {
    final ProgressPanel owner;

    RefreshRunnable(ProgressPanel progressPanel) {
        this.owner = progressPanel;
    }

    @Override
    public void run() {
        LoaderManager.getInstance().removeListener(this.owner);
        TaskManager.getInstance().removeListener(this.owner);
    }
}
