/*
 * Runs on its own thread to gather what the usage view needs before an upload. It logs in with the
 * session's credentials, sums the sizes of the supported files in the document's work directory,
 * and asks the server whether this project already exists for the same owner. The results, or the
 * exception, are kept in fields. The finally block hands the checker to ReportRunnable on the
 * Swing event thread.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.ViewletSetting;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.viewletcentral.QViewletSize;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import java.io.File;

import javax.swing.SwingUtilities;

/** Asynchronously checks size of the project that is being uploaded
 *
 */
public final class UploadSizeChecker extends Thread
{
    final UsageProgressPanel owner;

    public UploadSizeChecker(UsageProgressPanel owner, ListItem session)
    {
        super();
        this.owner = owner;
        this.session = session;
    }

    @Override
    public void run()
    {
        ViewletCentralClient vcc = null;
        // Results are reset at the start of each run so a failed run does not report values from
        // an earlier one.
        this.bytesTransferred = 0;
        this.found = false;
        this.remoteSize = 0;

        try
        {
            error = null;
            vcc = new ViewletCentralClient();

            vcc.login(session.getText(), session.getDetail(), session.getExtra(), session.isEnabled());

            account = vcc.getCurrentUserAccount();

            Document2 doc = (Document2) DocumentManager.getInstance().getDocument();

            File workDir = doc.getWorkDir();
            File[] files = workDir.listFiles();

            
            // If the work directory cannot be listed, listFiles gives null, the loop throws, and
            // the exception is stored as the error.
            for (int i = 0; i < files.length; i++)
            {
                File f = files[i];

                // Only files ProjectList accepts are counted, the same test UploadThread uses to
                // choose what goes into the archive.
                if (ProjectList.isSupportedFile(f)) bytesTransferred += f.length();
            }

            ViewletSetting setting = doc.getHistory().getSetting(session);
            ViewletInfo vi = setting != null ? setting.getViewlet() : null;

            if (vi != null)
            {
                QViewletSize viewletSize = null;
                int viewletId = vi.getViewletId();
                // An id of -1 means no server viewlet is linked, and the size lookup runs only for
                // other ids. A null size answer also leaves found false.
                if (viewletId != -1 && (viewletSize = vcc.getViewletSize(viewletId)) != null)
                {
                    // Null owner and filename are turned into empty strings so the equals calls
                    // below cannot throw.
                    if (viewletSize.getOwner() == null)
                    {
                        viewletSize.setOwner("");
                    }

                    if (viewletSize.getFilename() == null)
                    {
                        viewletSize.setFilename("");
                    }

                    String uniqueFileName = doc.getUniqueFileName();
                    boolean match = viewletSize.getFilename().equals(uniqueFileName);

                    // The server filename matches if it equals the document's unique file name
                    // either as it is or after StringUtils2.toIdentifier converts it.
                    if (!match)
                    {
                        String uniqueFileName2 = StringUtils2.toIdentifier(viewletSize.getFilename());
                        match = uniqueFileName2.equals(uniqueFileName);
                    }

                    // The remote size is taken only when the viewlet belongs to the logged-in
                    // account's email and the name matches. Otherwise found stays false and
                    // remoteSize stays 0.
                    if (viewletSize.getOwner().equals(account.getEmail()) && match)
                    {
                        this.found = true;
                        this.remoteSize = viewletSize.getSizeBytes();
                    }
                }
            }

        }
        catch (Exception ex)
        {
            error = ex;
        }
        finally
        {
            try
            {
                // Logout failures are ignored so they cannot replace the stored outcome or stop
                // the report from being scheduled.
                if (vcc != null) vcc.logout();
            }
            catch (Exception ex2)
            {
            }
            SwingUtilities.invokeLater(new ReportRunnable(this));
        }
    }

    public void reportResult()
    {
        // An error takes precedence and the usage view is not shown, since account and the sizes
        // may be incomplete after a failure.
        if (error != null)
        {
            owner.showError(error);
            return;
        }

        owner.showUsage(account, bytesTransferred, found, remoteSize);
    }

    private ListItem session;
    private QUserAccountInfo account;
    private long    bytesTransferred;
    private boolean found;
    private long    remoteSize;
    private Exception error;
}
