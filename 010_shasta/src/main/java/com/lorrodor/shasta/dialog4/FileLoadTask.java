/*
 * Runs a document load as a Task on a background thread. start2 starts a minimum-priority thread
 * named after the task, and that thread calls the item's loadFile with this task and the file. On
 * success the task is stopped; on any exception the error is logged and the task is finished.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.document.DocumentItem;

import java.io.File;

class FileLoadTask extends Task implements Runnable {

    private static final String[] messages = {
            "".intern(),
            "".intern(),
    };

// FIELDS

    private DocumentItem loader;
    private File file;

    public FileLoadTask(DocumentItem diagram, File file) {
        super(messages[0]);
        this.loader = diagram;
        this.file = file;
    }

// TASK

    @Override
    public void start2() {
        // The thread executes this object's run method, and it is started before super.start2
        // runs, so loading may already be under way when the base start logic runs.
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        super.start2();
    }

    // runnable

    @Override
    public void run() {
        try {
            loader.loadFile(this, file);
            stop();
        } catch (Exception ex) {
            ProjectImportDialog.getLog().error(messages[1], ex);
            finish();
        }
    }

}
