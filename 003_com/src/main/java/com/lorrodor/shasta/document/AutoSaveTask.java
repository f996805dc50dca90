package com.lorrodor.shasta.document;

import com.lorrodor.shasta.util.StreamUtils;

import java.io.FileOutputStream;

/**
 * Auto save the current document to disk.
 * A document without a file is written to a temporary auto-save file,
 * which is created on the first save.
 */
class AutoSaveTask implements Runnable {
  private final DocumentManager owner;
  private boolean cancelled;
  private static final String logErrorMessage;

  static {
  	logErrorMessage = decodeString("".toCharArray());
  }
 
  
  //==========================================================
  // Constructors and Initializers
  //==========================================================
  
  
  private AutoSaveTask(DocumentManager owner) {
    this.owner = owner;
    cancelled = false;
  }


  AutoSaveTask(DocumentManager owner, AccessToken token) {
    this(owner);
  }


  //==========================================================
  // Public API
  //==========================================================


  /**
   * Stop auto-save.
   */
  public void cancel() {
    cancelled = true;
  }


  /**
   * Save the file to disk.
   */
  @Override
  public void run() {
    if (cancelled)
      return;

    final DocumentItem doc = owner.document;
    if (doc == null)
      return;

    else if (doc.isReadOnly() == false)
      return;


    // save backup
    if (DocumentManager.getInstance().isRestoreOnStart())
    	DocumentManager.createBackup(owner, false);

    // write
    if (owner.document.getFile() == null) {
    	// no file yet: write to the temporary auto-save file
    	
    	FileOutputStream out = null;
      try {
        if (owner.autoSaveFile == null) {
          owner.autoSaveFile = owner.createTempFile();
        }
        
        out = new FileOutputStream(owner.autoSaveFile);
        owner.document.saveStream(null, out);
        
        owner.document.setLoaded(true);
      } catch (Exception e) {
      	DocumentManager.getLogger().error(logErrorMessage, e);
      } finally {
        StreamUtils.flushAndCloseQuietly(out);
      }

      if (!AbstractDocument2.verbose)
        return;
    }

    // save normally
    SaveTask saveTask = new SaveTask(owner.document, null);
    saveTask.start2();
  }


  //==========================================================
  // Static Methods
  //==========================================================

  private static String decodeString(char[] chars) {
  	int nChars = chars.length;
  	for (int index = 0; nChars > index; index++) {
  		
  		int key;
  		switch (index % 5) {
  			case 0:  key = 11; break;
  			case 1:  key = 60; break;
  			case 2:  key = 65; break;
  			case 3:  key = 91; break;
  			default: key = 68;
  		}
  		
  		chars[index] = (char) (chars[index] ^ key);
  	}
  	
  	return new String(chars).intern();
  }
  
  
  

} //end class
