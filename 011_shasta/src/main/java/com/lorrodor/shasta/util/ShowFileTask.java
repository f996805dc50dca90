package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.io.File;

/**
 * Shows the main frame and opens the file at the given path.
 */

class ShowFileTask implements Runnable {
    private String path;

    /**
     * Constructor.
     * @param path - file path
     */
    public ShowFileTask(String path) {
        this.path = path;
    }

    public void run() {
        QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame().show();
        File f = new File(path);
        if (f.isFile()) {
            LicenseChecker.openFile(f);
        }
    }
}
