/*
 * TimerTask that restores the default cursor on its WaitCursorChangeListener's component, running
 * on the timer's thread.
 */
package com.lorrodor.shasta.util;

import java.util.TimerTask;

class WaitCursorResetTask
    extends TimerTask {

    WaitCursorResetTask(WaitCursorChangeListener instance) {
        this.instance = instance;
    }

    final WaitCursorChangeListener instance;

    public void run() {
        instance.component.setCursor(Cursors.DEFAULT_CURSOR);
    }
}
