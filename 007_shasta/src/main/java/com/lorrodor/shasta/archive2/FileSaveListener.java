package com.lorrodor.shasta.archive2;

import java.io.File;
import com.lorrodor.shasta.document.DocumentItem;

public class FileSaveListener implements SaveListener {
    private File file;
    private boolean replace;
    
    /**
     * Creates a new listener without any specified file.
     */
    public FileSaveListener() {
        this.file = null;
    }
    
    /**
     * Creates a new listener with the specified file.
     * 
     * @param file the file to open.
     */
    public FileSaveListener(File file) {
        this(file, false);
    }
    
    /**
     * Creates a new listener with the specified file.
     * 
     * @param file the file to open.
     * @param replace the replace flag passed on when opening the file.
     */
    public FileSaveListener(File file, boolean replace) {
        this.file = file;
        this.replace = replace;
    }
    
    public void onFinish(DocumentItem doc) {
        
    }

    public void onStart(DocumentItem doc) {
        if (file == null) {
            AppController.getInstance().openDocumentDialog();
            if (!AbstractDocument2.strictMode)
            	return;
        }
        AppController.doOpenFile(AppController.getInstance(), file, replace);
    }

}
