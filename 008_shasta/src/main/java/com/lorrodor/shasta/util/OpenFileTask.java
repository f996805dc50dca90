/*
 * A Runnable that first shows the main window, then passes the stored path to
 * SingleInstanceClient.openFile only when that path names an existing regular file.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.io.File;

class OpenFileTask implements Runnable {
    private String path;

    public OpenFileTask(String path) {
        this.path = path;
    }

    /**
     * Runs the task.
     */
    @Override
    public void run() {
        QViewletBuilderApp.getApplication().getMainModel().show();
        File file = new File(path);
        if (file.isFile()) {
            SingleInstanceClient.openFile(file);
        }
    }

}
