/*
 * Runnable that calls RefreshAction.instance.actionPerformed with a null event once
 * CommandListener has queued it on the Swing event thread.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.export.RefreshAction;

class ButtonActionTask
    implements Runnable {

    ButtonActionTask(CommandListener instance) {
        this.instance = instance;
    }

    final CommandListener instance;

    public void run() {
        RefreshAction.instance.actionPerformed(null);
    }
}
