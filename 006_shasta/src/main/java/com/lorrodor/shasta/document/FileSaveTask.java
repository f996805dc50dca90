/*
 * Writes a node's data into a chosen target file instead of its own. doSave points the node at the
 * target file and runs the node's importData with this task. It puts the previous file back only
 * if the task reports done afterwards; otherwise the node keeps the target file.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.model.ModelDocument;

import java.io.File;

class FileSaveTask extends SaveTask {
    private File sourceFile;

    public FileSaveTask(final Node node, final File file, final NodeListener nodeListener) {
        this(node, file, nodeListener, false);
    }

    /**
     * The boolean reaches SaveTask as its background flag, so true makes execute start a new
     * thread.
     */
    public FileSaveTask(final Node node, final File sourceFile, final NodeListener nodeListener, final boolean b) {
        super(node, nodeListener, b, null);
        this.sourceFile = sourceFile;
    }

    @Override
    protected void doSave() throws Exception {
        final File file = this.node.getFile();
        try {
            if (this.node instanceof ModelDocument) {
                ((ModelDocument) this.node).setReference("");
            }
            this.node.setFile(this.sourceFile);
            this.node.importData(this);
            // Only a done task gets its node pointed back at the file it had before the save.
            if (this.isDone()) {
                this.node.setFile(file);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
    }
}
