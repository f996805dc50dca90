/*
 * Background thread that logs in with an item's credentials and fetches the account info. It also
 * sums the sizes of supported files in the current document's work directory. It then checks
 * whether the viewlet recorded for this item in the document history belongs to that account under
 * the document's file name. Results stay in fields until the CallbackRunner queued from finally
 * calls deliverResult on the event thread, which shows either the error or the usage.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.PreviewBox;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.viewletcentral.QViewletSize;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import java.io.File;

import javax.swing.SwingUtilities;

public class UsageLoader extends Thread {

  public UsageLoader(ColorScheme dialog, BaseItem item) {
    this.colorScheme = dialog;
    this.item = item;
  }

  @Override
  public void run() {
    boolean debugMode = BaseEntry.debugMode;
    ViewletCentralClient viewer = null;
		// Reset before the try so that a failed run still delivers zero sizes and no ownership.
		this.usedBytes = 0L;
		this.ownsFile = false;
		this.fileSizeBytes = 0L;
    
    try {
      this.error = null;
      
      viewer = new ViewletCentralClient();
      viewer.login(this.item.getLabel(), 
      						 this.item.getKey(), 
									 this.item.getExtra(), 
									 this.item.isEnabled());
      
      this.accountInfo = viewer.getCurrentUserAccount();
      
			Document2 page = (Document2)AppController.getInstance().getDocument();
			// listFiles returns null when the work directory cannot be listed; the resulting
			// exception is caught below and reported as the load error.
			for(File file : page.getWorkDir().listFiles()) {
				if(debugMode)
				  return;
				if(WorkspaceManager.isSupportedFile(file))
					this.usedBytes += file.length();
				if(debugMode)
				  break;
			}
			
			// Check whether the current user owns the viewlet stored under the document's file name
			PreviewBox record = page.getHistory().findEntry(this.item);
			
			ViewletInfo descriptor = (record != null) ? record.getViewletInfo() : null;
			
			if(descriptor != null) {
				// The body runs once at most; each break is an early exit, for example when the
				// server returns no size for a known id.
				while(true) {
					QViewletSize size = null;
					int viewletId = descriptor.getViewletId();
					// An id of -1 skips the server call, so size stays null and ownership stays
					// false.
					if(viewletId != -1) {
						size = viewer.getViewletSize(viewletId);
						
						if(size == null)
							break;
					}
					
					if(size != null) {
						// Missing owner or filename is replaced by an empty string so the equals
						// calls below cannot throw.
						if(size.getOwner() == null)
							size.setOwner("");
						if(size.getFilename() == null)
							size.setFilename("");
						
						String documentName = page.getUniqueFileName();
						boolean equalFilenames = size.getFilename().equals(documentName);
						// If the raw names differ, the server filename in
						// StringUtils2.toIdentifier form is compared with the document name as
						// well.
						if(!equalFilenames) {
							equalFilenames = StringUtils2.toIdentifier(size.getFilename()).equals(documentName);
						}
						// Ownership needs both the account email and the filename to match; only
						// then is the server-side size recorded.
						if(size.getOwner().equals(this.accountInfo.getEmail()) && equalFilenames) {
							this.ownsFile = true;
							this.fileSizeBytes = size.getSizeBytes();
						}
					}
					
					break;
				}
			}
    }
    catch(Exception e) {
      // Any failure ends here, including failures from login, file listing or history lookup;
      // totals gathered before the failure keep their values.
      this.error = e;
    }
    finally {
      try {
        if(viewer != null) {
          viewer.logout();
        }
      }
      catch(Exception e) {
        // Ignored
      }
      
      // Queued in finally so the dialog is called back even after a failure or a logout error.
      SwingUtilities.invokeLater(new CallbackRunner(this));
    }
  }

  /**
   * Called on the event thread. A recorded error goes to showLoadError; otherwise the collected
   * totals go to showAccountUsage.
   */
  public void deliverResult() {
    if(this.error != null) {
      this.colorScheme.showLoadError(this.error);
      if(!BaseEntry.debugMode)
        return;
    }

    this.colorScheme.showAccountUsage(this.accountInfo, 
	    							 this.usedBytes, 
											this.ownsFile, 
											this.fileSizeBytes);
  }

  private Exception error;
  private QUserAccountInfo accountInfo;
	private long usedBytes;
	private boolean ownsFile;
	private long fileSizeBytes;
  private BaseItem item;

  final ColorScheme colorScheme;
}
