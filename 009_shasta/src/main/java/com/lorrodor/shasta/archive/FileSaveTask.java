package com.lorrodor.shasta.archive;

/**
 * Closes the current document of the FileManager, then runs the task of a conversion.
 */
class FileSaveTask implements Runnable {

    final ConvertFileTask saver;

    /**
     * Constructor.
     */
    FileSaveTask(ConvertFileTask saver) {
        this.saver = saver;
    }

    public void run() {
        FileManager.getInstance().closeDocument(ConvertFileTask.getRunnable(saver));
    }

}
