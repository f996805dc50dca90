/*
 * Runnable that shows the application's main frame and then opens the stored path in the viewer if
 * it names an existing regular file.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.io.File;

final class FileOpenTask implements Runnable {

    //
    // Instance Data
    //

    private String path;

    //
    // Constructor
    //

    public FileOpenTask(final String path) {
        this.path = path;
    }

    //
    // Runnable Interface Defined
    //

    public void run() {
        QViewletBuilderApp.getInstance().getMainFrame().show();
        File fileToOpen = new File(path);
        // Directories and missing paths are skipped without notice; the frame has been shown
        // either way.
        if (fileToOpen.isFile()) {
            SingleInstance.openInViewer(fileToOpen);
        }
    }
}
