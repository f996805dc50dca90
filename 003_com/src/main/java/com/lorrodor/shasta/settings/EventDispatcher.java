package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.dialogs.ProjectEvent;

/**
 * Delivers a ProjectEvent of the SchemeManager on the GUI thread
 * (as 006 settings2.ProjectEventTask does for its ProjectManager).
 */
class EventDispatcher implements Runnable {

    private final ProjectEvent event;

    EventDispatcher(ProjectEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        SchemeManager.getInstance().fireEvent(event);
    }
}
