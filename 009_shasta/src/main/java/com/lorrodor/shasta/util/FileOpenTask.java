/*
 * Runnable that brings the main builder frame forward and then opens the given path as a document,
 * but only when the path names an existing regular file; the frame is shown either way.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.io.File;

class FileOpenTask
implements Runnable {
    private String path;

    public FileOpenTask(String string) {
        this.path = string;
    }

    @Override
    public void run() {
        QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame().show();
        File file = new File(this.path);
        if (!file.isFile()) return;
        ViewletLauncher.openFile(file);
    }
}
