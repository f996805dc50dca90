package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;
import java.io.File;

/** This action opens a recently used file */
public class RecentFileAction extends BaseAction
{
    /** The file which this action opens */
    private File file;

    /** Constructor */
    public RecentFileAction(File file)
    {
        super(null, null);
        setFile(file);
    }

    /** Opens the specified file (if it exists) */
    public void actionPerformed(ActionEvent e)
    {
        if (!isApplicable())
        {
            return;
        }
        if (file == null || !file.exists())
        {
            return;
        }
        DocumentManager.getInstance().openFile(file);
    }

    /** The file which this action opens */
    public File getFile()
    {
        return file;
    }

    /** The file which this action opens */
    public void setFile(File file)
    {
        this.file = file;
        setName(this.file.getName());
    }
}
