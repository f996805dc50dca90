package com.lorrodor.shasta.document;

/**
 * Removes the file type of a save task from its document manager.
 */
class RemoveTask implements Runnable {

    RemoveTask(final SaveTask owner) { this.owner = owner; }

    final SaveTask owner;
    public void run() { 
        owner.documentManager.removeFileType(owner.fileType);
    }
}
