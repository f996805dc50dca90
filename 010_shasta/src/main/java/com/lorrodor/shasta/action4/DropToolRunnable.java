package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.selection.ToolManager;

/**
 * Run on the event thread once the text edit tool that {@link DropToolAction}
 * started has been dropped: the action stops listening to the tool manager
 * (it started listening when it set the tool).
 */
final class DropToolRunnable implements Runnable {

    final DropToolAction action;

    DropToolRunnable(DropToolAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        ToolManager.getInstance().removeListener(action);
    }
}
