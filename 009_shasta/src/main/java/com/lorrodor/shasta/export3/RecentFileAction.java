package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Open recent file action.
 */
public class RecentFileAction extends BaseAction {
    private File file;

    /**
     * Constructor.
     *
     * @param file the recent file
     */
    public RecentFileAction(File file) {
        super(null, null);
        setFile(file);
    }

    /**
     * Performs the open recent file action.
     *
     * @param event the action event
     */
    public void actionPerformed(ActionEvent event) {
        if (!isApplicable()) {
            return;
        }
        if (file != null && file.exists()) {
            DocumentManager.getInstance().openFile(file);
        }
    }

    /**
     * Gets the file.
     *
     * @return the file
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Sets the file.
     *
     * @param file the file to set
     */
    public void setFile(File file) {
        this.file = file;
        setName(this.file.getName());
    }
}
