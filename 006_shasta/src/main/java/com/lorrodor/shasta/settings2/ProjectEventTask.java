package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.dialogs.ProjectEvent;

/**
 * Passes a ProjectEvent to the ProjectManager, used to deliver it on the GUI
 * thread.
 */
class ProjectEventTask implements Runnable {

    private ProjectEvent project;

    public ProjectEventTask(ProjectEvent project) {
        this.project = project;
    }

    @Override
    public void run() {
        ProjectManager.getInstance().fireEvent(project);
    }
}
