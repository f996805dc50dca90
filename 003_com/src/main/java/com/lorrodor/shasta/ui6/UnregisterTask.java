package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.events.EventBus;
import com.lorrodor.shasta.progress.TaskManager;

final class UnregisterTask implements Runnable {
    final ProgressPage owner;

    UnregisterTask(ProgressPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EventBus.getInstance().removeListener(owner);
        TaskManager.getInstance().removeListener(owner);
    }
}
