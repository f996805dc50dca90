/*
 * When run, hands its wrapped task to FileManager.closeDocument, so the task runs after closing.
 */
package com.lorrodor.shasta.archive;

public class ClosingRunnable implements Runnable {

    private Runnable target;

    public ClosingRunnable(Runnable target) {
        this.target = target;
    }

    public void run() {
        FileManager.getInstance().closeDocument(target);
    }

}
