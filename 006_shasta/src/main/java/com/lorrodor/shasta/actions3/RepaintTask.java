package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.overlay.ToolManager;

/**
 * Run on the event thread once the tool that {@link ShowPropertiesAction}
 * set has been dropped: the action stops listening to the tool manager
 * (it started listening when it set the tool), as 010 action4.DropToolRunnable.
 */
final class RepaintTask implements Runnable {

    final ShowPropertiesAction action;

    RepaintTask(ShowPropertiesAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        ToolManager.getInstance().removeListener(action);
    }
}
