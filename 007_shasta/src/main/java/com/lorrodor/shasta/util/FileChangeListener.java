/*
 * Declares one listener callback that receives an old and a new File.
 */
package com.lorrodor.shasta.util;

import java.io.File;
import java.util.EventListener;

public interface FileChangeListener extends EventListener {
    
    void onFileChanged(File oldFile, File newFile);

}
