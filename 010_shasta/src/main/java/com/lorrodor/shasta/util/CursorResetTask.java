/*
 * TimerTask that sets the default cursor back on its WaitCursorActionListener's component, running
 * on the timer's thread.
 */
package com.lorrodor.shasta.util;

import java.util.TimerTask;

class CursorResetTask
    extends TimerTask {

    CursorResetTask(WaitCursorActionListener instance) {
        this.instance = instance;
    }

    final WaitCursorActionListener instance;

    public void run() {
        instance.component.setCursor(Cursors.DEFAULT_CURSOR);
    }
}
