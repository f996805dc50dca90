/*
 * Runnable that calls show on the main window of the QViewletBuilderApp instance; it is built with
 * a CommandListener.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

class ShowWindowTask
    implements Runnable {

    ShowWindowTask(CommandListener instance) {
        this.instance = instance;
    }

    final CommandListener instance;

    public void run() {
        QViewletBuilderApp.getInstance().getMainWindow().show();
    }
}
