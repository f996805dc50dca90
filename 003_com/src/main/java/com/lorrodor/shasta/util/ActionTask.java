/*
 * Runnable that, when run, fires the shared ExportDialogAction instance with a null event, and
 * keeps the creating listener in owner.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.export.ExportDialogAction;

final class ActionTask implements Runnable {
    final CommandListener owner;

    ActionTask(CommandListener cl) {
        this.owner = cl;
    }

    @Override
    public void run() {
        ExportDialogAction.instance.actionPerformed(null);
    }
}
