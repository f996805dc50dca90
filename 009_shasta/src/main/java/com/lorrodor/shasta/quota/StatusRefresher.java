package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.data.JobController;
import com.lorrodor.shasta.progress.TaskManager;

final class StatusRefresher implements Runnable {
    final StatusPage owner;

    StatusRefresher(StatusPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        JobController.getInstance().removeListener(owner);
        TaskManager.getInstance().removeListener(owner);
    }
}
