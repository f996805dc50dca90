/*
 * Opens one fixed file through the DocumentManager when triggered, if the action is applicable and
 * the file still exists.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;
import java.io.File;

public class FileOpenAction extends BaseAction
{
    private File file;

    public FileOpenAction(File file)
    {
        super(null, null);
        setFile(file);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(isApplicable() && file!=null && file.exists()) {
            DocumentManager.getInstance().openFile(file);
        }

    }

    public File getFile() {
        return file;
    }

    /**
     * Also renames the action to the file's last path component, so dir/a.xml gives the name
     * a.xml.
     */
    public void setFile(File file) {
        this.file = file;
        setName(this.file.getName());
    }
}
