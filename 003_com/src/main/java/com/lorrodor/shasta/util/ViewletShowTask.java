/*
 * Runnable that, when run, shows the main frame of the QViewletBuilderApp instance, and keeps the
 * creating listener in owner.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

final class ViewletShowTask implements Runnable {
    final CommandListener owner;

    ViewletShowTask(CommandListener cl) {
        this.owner = cl;
    }

    @Override
    public void run() {
        QViewletBuilderApp.getInstance().getFrame().show();
    }
}
