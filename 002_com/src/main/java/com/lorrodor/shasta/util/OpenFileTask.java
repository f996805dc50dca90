package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.io.File;

/**
 * Bring the application window to front and open the given file.
 */
class OpenFileTask implements Runnable {
    private String path;

    public OpenFileTask(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame().show();

        File file = new File(path);
        if (file.isFile()) {
            SingleInstanceManager.openFile(file);
        }
    }
}
