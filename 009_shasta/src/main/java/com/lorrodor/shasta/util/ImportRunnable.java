/*
 * Event-thread runnable queued by FileImporter.chooseFiles; its run only calls start2 on the held
 * ThumbnailLoader.
 */
package com.lorrodor.shasta.util;

class ImportRunnable implements Runnable {
    final ThumbnailLoader task;
    final FileImporter importer;
    ImportRunnable(FileImporter importer, ThumbnailLoader task){
        this.importer = importer;
        this.task = task;
    }
    public void run(){
        task.start2();
    }
}
