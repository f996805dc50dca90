/*
 * Carries one project event so notifyListeners can redo its delivery later on the Swing event
 * thread.
 */
package com.lorrodor.shasta.dialogs;


class DispatchTask implements Runnable {
    private ProjectEvent event;

    public DispatchTask(ProjectEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        ProjectManager.getInstance().notifyListeners(event);
    }
}
