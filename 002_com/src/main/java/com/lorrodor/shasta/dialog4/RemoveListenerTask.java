package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.compat.TaskManager;

/**
 * Detaches a ProgressPanel2 from the listeners it joined in showPage (as DetachTask does for
 * ProgressPanel): the application context and the task manager.
 */
final class RemoveListenerTask implements Runnable {
    final ProgressPanel2 owner;

    RemoveListenerTask(ProgressPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppContext.getInstance().removeListener(owner);
        TaskManager.getInstance().removeListener(owner);
    }
}
