package com.lorrodor.shasta.archive2;

import java.io.File;
import com.lorrodor.shasta.document.DocumentItem;

/**
* Save a backup document as a task.
*/
class BackupSaveTask extends SaveTask {

    /** The target file where to save the data */
	private File targetFile;

    /**
     * Creates a new synchronous save task and a backup file as the file destination
     * @param document the document to save
     * @param targetFile the backup file where to save the data
     * @param listener the callback to notify when the save is complete
     */
	public BackupSaveTask(DocumentItem document, File targetFile, SaveListener listener) {
	    this(document, targetFile, listener, false);
	}

    /**
     * Creates a new save task and a backup file as the file destination
     * @param document the document to save
     * @param targetFile the backup file where to save the data
     * @param listener the callback to notify when the save is complete
     * @param async <code>true</code> if this task is to be executed in a separate thread
     * <code>false</code> otherwise
     */
	public BackupSaveTask(DocumentItem document, File targetFile, SaveListener listener, boolean async) {
		super(document, listener, async);
		this.targetFile = targetFile;
    }

	/**
	 * Points the document at the target file and saves it. Afterwards, if
	 * {@link #isSucceeded()} holds, the document file is set back to its previous value.
	 */
	@Override
	protected void write() throws Exception {
	    File docFile = document.getFile();
	    try {
	        document.setFile(targetFile);
            document.save(this);
	        if (isPaused())
	        	document.setFile(docFile);
		}
		catch (Exception e) {
			throw e;
		}
	}
}
