/*
 * A Runnable whose run only shows the main application window; the CommandServer given to its
 * constructor is kept in a field.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

class ShowWindowTask implements Runnable {
    final CommandServer owner;

    ShowWindowTask(CommandServer server) {
        owner = server;
    }

    /**
     * Runs the task.
     */
    @Override
    public void run() {
        QViewletBuilderApp.getApplication().getMainModel().show();
    }
}
