/*
 * Timer task that, when fired, resets the owning settings dialog's component to the default
 * cursor.
 */
package com.lorrodor.shasta.util;

import java.util.TimerTask;

class CursorResetTask2 extends TimerTask {

    final SettingsDialog owner;

    CursorResetTask2(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.component.setCursor(Cursors.DEFAULT_CURSOR);
    }
}
