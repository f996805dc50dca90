package com.lorrodor.shasta.archive;

import java.io.File;

/**
 * Opens a file or shows a file chooser under certain circumstances.
 */
public class OpenFileTask implements Runnable {

    /**
     * The File to open if non-null.
     */
    private File file = null;

    /**
     * Constructor.
     */
    public OpenFileTask() {
    }

    /**
     * Constructor.
     *
     * @param file The File to open.
     */
    public OpenFileTask(File file) {
        this.file = file;
    }

    public void run() {
        if (file == null) {
            FileManager.getInstance().openWithDialog();

            if (!BaseNode.bypass) {
                return;
            }
        }

        FileManager.getInstance().openFile(file);
    }

}
