/*
 * A listener that opens a file when a document activates. With no file it asks the controller to
 * open a document. With a file it loads that file, optionally read-only.
 */
package com.lorrodor.shasta.document;

import java.io.File;

public class OpenFileListener implements DocumentListener2 {
    private File file;
    private boolean readOnly;

    /**
     * With no file, readOnly keeps its default of false.
     */
    public OpenFileListener() {
        file = null;
    }

    public OpenFileListener(File sourceFile) {
        this(sourceFile, false);
    }

    public OpenFileListener(File sourceFile, boolean readOnly) {
        file = sourceFile;
        this.readOnly = readOnly;
    }

    /**
     * The activated document argument is not used.
     */
    public void onActivate(DocumentItem document) {
        if (file == null) {
            DocumentController.getInstance().openDocument();
            // When the verbose flag is false the method stops here. When it is true, control falls
            // through to loadFileOf with the null file.
            if (AbstractDocument2.verbose == false) {
                return;
            }
        }
        DocumentController.loadFileOf(DocumentController.getInstance(), file, readOnly);
    }

    public void onDeactivate(DocumentItem document) {}
}
