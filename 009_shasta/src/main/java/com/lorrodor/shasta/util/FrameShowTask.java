/*
 * Runnable that shows the main builder frame; it keeps a reference to the CommandServer that
 * created it.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

class FrameShowTask
implements Runnable {
    final CommandServer worker;

    FrameShowTask(CommandServer commandServer) {
        this.worker = commandServer;
    }

    @Override
    public void run() {
        QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame().show();
    }
}
