package com.lorrodor.shasta.account;

import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.movie.MovieController;

/**
 * Run after a movie event of a ProgressPanel: takes the panel off the movie
 * controller's and the task manager's listeners, which it joined when it
 * started the movie (as 002 dialog4.DetachTask for its copy of the panel, and
 * ListenerRemovalTask for AccountStoragePanel).
 */
class RefreshTask implements Runnable {
    final ProgressPanel panel;

    RefreshTask(ProgressPanel panel) {
        this.panel = panel;
    }

    public void run() {
        MovieController.getInstance().removeListener(panel);
        TaskManager.getInstance().removeListener(panel);
    }
}
