package com.lorrodor.shasta.document;

/**
 * Adds the file type of a save task to its document manager.
 */
class AddTask implements Runnable {

    AddTask(final SaveTask owner) {
        this.owner = owner;
    }

    final SaveTask owner;

    public void run() {
        owner.documentManager.addFileType(owner.fileType);
    }
}
