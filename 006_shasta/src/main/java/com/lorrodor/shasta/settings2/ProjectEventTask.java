package com.lorrodor.shasta.settings2;

/**
 * Passes a SectionEvent to the ProjectManager, used to deliver it on the GUI
 * thread.
 */
class ProjectEventTask implements Runnable {

    private SectionEvent project;

    public ProjectEventTask(SectionEvent project) {
        this.project = project;
    }

    @Override
    public void run() {
        ProjectManager.getInstance().fireEvent(project);
    }
}
