package com.lorrodor.shasta.util;

import java.io.File;
import java.util.EventListener;

/**
 * Listener interface for notification of file changes.
 */
 
public interface FileChangeListener extends EventListener
{

    /**
     * Invoked when the file changes.
     * @param from the previous file.
     * @param to the new file.
     */

    public void onFileChanged(File from, File to);

}
