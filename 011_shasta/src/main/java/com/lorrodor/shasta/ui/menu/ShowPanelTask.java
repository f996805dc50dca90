package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.events.ToolManager;

/**
 * Run after the text tool started by {@link ShowPanelAction} has ended: takes the
 * action off the tool manager's listeners again (outside the event dispatch that
 * reported the end, as movie.ListenerRemovalTask does for the movie controller).
 */
class ShowPanelTask implements Runnable {

    final ShowPanelAction action;

    ShowPanelTask(ShowPanelAction action) {
        this.action = action;
    }

    public void run() {
        ToolManager.getInstance().removeListener(action);
    }
}
