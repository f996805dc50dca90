package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.compat.TaskManager;

/**
Removes the progress panel from the listeners of the app context and the
task manager.
*/
class SessionCompletionRunnable implements Runnable {

    final ProgressPanel2 listener;

    /**
    Constructs the session complete runnable.
    @param panel Progress panel.
    */
    SessionCompletionRunnable( ProgressPanel2 panel) {
        this.listener = panel;
    }

    /**
    Runs the remove runnable.
    */
    public void run() {
        AppContext context = AppContext.getInstance();
        context.removeListener( listener);

        TaskManager manager = TaskManager.getInstance();
        manager.removeListener( listener);
    }
}
