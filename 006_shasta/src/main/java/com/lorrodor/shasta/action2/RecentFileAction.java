/*
 * A menu action bound to one recent file. setFile takes the action's name and tooltip from the
 * file, and triggering the action opens that file through the document manager. It does so only
 * when the action is applicable and the file still exists.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.FileUtils;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JMenuItem;

public class RecentFileAction extends BaseAction {
    private File file;

    public RecentFileAction (File file) {
        super(null, null);
        setFile(file);
    }

    /**
     * Executed when the action is triggered
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        // An inapplicable action ignores the trigger, and a file deleted since it was listed is
        // silently skipped.
        if (!isApplicable()) {
            return;
        }
        if (file != null && file.exists()) {
            DocumentManager.getInstance().openFile(file);
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File f) {
        this.file = f;
        // The file is dereferenced here, so the constructor and setFile need a non-null file.
        setName(file.getName());
        setShortDescription(FileUtils.getDisplayPath(file) + File.separator + file.getName());
    }

    @Override
    public JMenuItem createMenuItem() {
        JMenuItem item = new JMenuItem(this);
        addPropertyChangeListener(new ButtonPropertySync(item));
        return item;
    }
}
