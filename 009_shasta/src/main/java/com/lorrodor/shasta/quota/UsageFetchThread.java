/*
 * Background thread that logs in to the viewlet service with an entry's details, reads account
 * info, totals the bytes of counted files in the current page document's work folder, and checks
 * whether the document's remote viewlet belongs to this account and file name so its size can be
 * taken. The results, or the caught exception, are kept in fields and always posted to the Swing
 * event thread through an ActionRunner passed to invokeLater. deliverResult then hands them to the
 * owning QuotaPanel.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletSpec;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.viewletcentral.QViewletCentralConnection;
import com.lorrodor.shasta.viewletcentral.QViewletSize;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Fetches info from QV and computes local usage.
 * Delivers the results to the panel after
 * the usage has been computed, in the EDT.
 */
public class UsageFetchThread extends Thread {

    private AttributedEntry item;
    private QUserAccountInfo accountInfo;
    /**
     * Sum of lengths of the files that QuotaManager.isCountedFile accepts.
     */
    private long usedBytes;
    /**
     * True only when both the remote owner and the remote file name match the account email and
     * the local file name.
     */
    private boolean ownsFile;
    /**
     * Stays 0 unless ownsFile is set.
     */
    private long remoteSizeBytes;
    /**
     * Non-null when any step of run threw; deliverResult then reports only the error.
     */
    private Exception error;
    final QuotaPanel owner;

    public UsageFetchThread(QuotaPanel owner, AttributedEntry item) {
    	super();

    	this.owner = owner;
    	this.item = item;
    }

    @Override
    public void run() {
        QViewletCentralConnection conn = null;

        // Results start from zero on each run; after a failure they may hold partial values, which
        // deliverResult ignores because error is set.
        this.usedBytes = 0;
        this.ownsFile = false;
        this.remoteSizeBytes = 0;

        try {
            this.error = null;

            // log in and get each of the items needed for the usage display
            conn = new QViewletCentralConnection();
            conn.connect(this.item.getTitle2(),
                         this.item.getCategory(),
                         this.item.getLocation());
            this.accountInfo = conn.getAccountInfo();

            // get the used local bytes and comparable viewlet size
            PageDocument doc = (PageDocument)FileManager.getInstance().getDocument();
            File folder = doc.getWorkDir();
            File[] files = folder.listFiles();
            // Only the folder's direct entries are examined; for example, files of 1000 and 500
            // bytes where only the first passes isCountedFile give usedBytes 1000.
            for (int i=0; i<files.length; i++) {
                File file = files[i];
                if (QuotaManager.isCountedFile(file)) {
                    this.usedBytes += file.length();
                }
            }

            ViewletSpec vSpec = doc.getViewletDescriptor();
            if (vSpec != null) {
	            int id = vSpec.getViewletId();
	            // An id of -1 skips the remote size lookup, leaving ownsFile false.
	            if (id != -1) {
                    QViewletSize vSize = conn.getViewletSize(id);
	                if (vSize != null) {
	                    // treat missing owner and filename as empty
	                    if (vSize.getOwner() == null) {
	                        vSize.setOwner("");
	                    }
	                    if (vSize.getFilename() == null) {
	                        vSize.setFilename("");
	                    }
	                    String filename = doc.getFileName();
	                    // After the empty-string substitutions above, equals cannot hit a null on
	                    // the remote side.
	                    if (vSize.getOwner().equals(this.accountInfo.getEmail()) &&
	                        vSize.getFilename().equals(filename)) {
		                    this.ownsFile = true;
		                    this.remoteSizeBytes = vSize.getSizeBytes();
	                    }
	                }
	            }
            }
        }
        catch (Exception e) { this.error = e; }
        finally {
            // Disconnect failures are swallowed so they cannot replace the result or stop
            // delivery.
            try {
            	if (conn != null) {
            		conn.disconnect();
            	}
            }
            catch (Exception e2) { }

            // Posting from finally means the panel hears back on the event thread whether run
            // succeeded or failed.
            SwingUtilities.invokeLater(new ActionRunner(this));
        }
    }

    /**
     * A recorded error takes priority; otherwise all four usage values go to the owner together.
     */
    public void deliverResult() {
        if (this.error != null) {
            owner.showError(this.error);
        }
        else {
            owner.updateUsage(this.accountInfo, this.usedBytes,
            		this.ownsFile, this.remoteSizeBytes);
        }
    }
}
