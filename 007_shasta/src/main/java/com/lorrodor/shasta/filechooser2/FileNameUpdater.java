/*
 * Runnable that writes a stored name into a basic chooser UI's file name field when run, so it can
 * be queued.
 */
package com.lorrodor.shasta.filechooser2;

import javax.swing.plaf.basic.BasicFileChooserUI;

class FileNameUpdater implements Runnable {

    private BasicFileChooserUI ui;
    private String fileName;

    public FileNameUpdater(BasicFileChooserUI ui, String fileName) {
        this.ui = ui;
        this.fileName = fileName;
    }

    public void run() {
        ui.setFileName(fileName);
    }
}
