/*
 * Runnable that calls OpenPanelAction.instance.actionPerformed with a null event once
 * CommandListener queues it through SwingUtilities.invokeLater.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.export.OpenPanelAction;

class ActionTask
    implements Runnable {

    ActionTask(CommandListener instance) {
        this.instance = instance;
    }

    final CommandListener instance;

    public void run() {
        OpenPanelAction.instance.actionPerformed(null);
    }
}
