/*
 * A save task that points its document at a chosen target file and has setFormat write it, with
 * this task as the context.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.view.Document2;

import java.io.File;

class SaveToFileTask extends SaveTask {
    private File targetFile;

    public SaveToFileTask(DocumentItem document, File targetFile, DocumentListener2 listener) {
        this(document, targetFile, listener, false);
    }
    
    public SaveToFileTask(DocumentItem document, File targetFile, DocumentListener2 listener, boolean silent) {
        super(document, listener, silent, null);
        this.targetFile = targetFile;
    }

    @Override
    protected void writeDocument() throws Exception {
        // The current file is kept so it can be put back if the task is aborted.
        File f = document.getFile();
        File tf = targetFile;
        
        try {
            if (document instanceof Document2) {
                Document2 bdoc = (Document2) document;
                String lockKey = "";
                bdoc.setLockKey(lockKey);
            }
            // The target must be in place before setFormat, which receives this task as its
            // context.
            document.setFile(tf);
            document.setFormat(this);
            
            // This is checked after setFormat returns: an aborted save restores the earlier file,
            // so the document is not left pointing at the target of a cancelled save.
            if (isAborted()) {
                document.setFile(f); // revert the document's file
            }
        } catch (Exception e) {
            throw e;
        }
    }
}
