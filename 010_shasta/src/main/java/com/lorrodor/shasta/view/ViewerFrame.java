package com.lorrodor.shasta.view;

import com.lorrodor.shasta.compat.TaskManager;

/**
 * Takes the progress panel off the listeners of the recent-file list and the task
 * manager, on the event thread (as 002 dialog4.SessionCompletionRunnable).
 */
final class ViewerFrame implements Runnable {
    final ProgressPanel2 panel;

    ViewerFrame(ProgressPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        RecentFileList.getInstance().removeListener(panel);
        TaskManager.getInstance().removeListener(panel);
    }
}
