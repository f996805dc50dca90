package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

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
        QViewletBuilderApp.getInstance2().getMainController().show();
    }

}
