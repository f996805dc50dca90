/*
 * Runnable that calls show on the application's main controller when run.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.ApplicationBase;

/**
 * Bring application window to front.
 */
class ShowWindowTask implements Runnable {
    final CommandServer owner;

    ShowWindowTask(CommandServer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ApplicationBase.getInstance3().getMainController().show();
    }

}
