/*
 * Reacts to open events: without a file it asks the DocumentManager to open a document, and with a
 * file it opens that file through DocumentManager.openFileIn, passing the replace flag; close
 * events are ignored.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.util.LoggerFactory;
import java.io.File;

public class OpenListener implements DocumentListener2 {
    private File file;
    private boolean replace;
    
    public OpenListener() {
        this.file = null;
    }

	public OpenListener(File file) {
        this(file, false);
    }
    
    /**
     * The no-argument and one-argument constructors leave replace false.
     */
    public OpenListener(File file, boolean replace) {
    	this.file = file;
    	this.replace = replace;
    }

    @Override
    public void onOpen(DocumentItem document) {
    	if (file == null) {
    		DocumentManager.getInstance().openDocument();
    		if (!(LoggerFactory.stopFlag != 0)) {
    			return;
    		}
    	}
		DocumentManager.openFileIn(DocumentManager.getInstance(), file, replace);
    }

    @Override
    public void onClose(DocumentItem document) {
    }
}
