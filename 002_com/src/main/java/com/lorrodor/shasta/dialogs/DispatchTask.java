package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.ProjectEvent;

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
