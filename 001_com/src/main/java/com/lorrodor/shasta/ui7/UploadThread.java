/*
 * Packs the supported files of the current document's work directory into a zip archive and
 * uploads it to the server as one SOAP attachment, reporting progress through a Task. Progress
 * goes from 0 to 10 while zipping, then from 10 to 99 through a ProgressUpdater on the connection,
 * and reaches 100 when the task stops. A paused task makes upload return early at each checkpoint.
 * After upload returns or throws, run passes the thread to KbResultNotifier on the Swing event
 * thread, and getError and getResult expose the outcome.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.viewletcentral.ViewletException;
import com.lorrodor.shasta.soap.ServerException;
import com.lorrodor.shasta.compat.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.swing.SwingUtilities;

import org.apache.soap.SOAPException;
import org.apache.soap.util.mime.ByteArrayDataSource;

final class UploadThread extends Thread
{
    private ListItem          session;
    private Task              progress;
    private Document2         project;
    private ViewletInfo       result;
    private Exception         error;

    private static final String[] strings = {
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern()
    };

    public UploadThread(ListItem session)
    {
        this.session  = session;
        this.project  = (Document2) DocumentManager.getInstance().getDocument();
        this.progress = new Task(strings[3]);
    }

    /**
     * The task is configured and started on the calling thread before the worker begins, so run
     * always sees a prepared progress state.
     */
    @Override
    public void start()
    {
        this.progress.setMessage(ProjectList.getLabelScripts());
        this.progress.setProgress(0);
        this.progress.setMinimum(0);
        this.progress.setMaximum(100);
        this.progress.setIndeterminate(false);
        this.progress.start2();
        super.start();
    }

    @Override
    public void run()
    {
        try
        {
            upload();
        }
        catch (Exception e)
        {
            this.error = e;
            ProjectList.getLog().error(strings[9], e);
        }
        SwingUtilities.invokeLater(new KbResultNotifier(this));
    }

    private void upload() throws Exception
    {
        boolean doneOrInterrupted;

        this.result = null;

        File              workDir = project.getWorkDir();
        // The archive is written into the work directory itself and named from the document's
        // unique file name.
        File              archive = new File(workDir, project.getUniqueFileName() + strings[7]);
        ZipOutputStream   zipOut  = null;
        InputStream       zipIn   = null;

        try
        {
            zipOut = new ZipOutputStream(new FileOutputStream(archive));
            File[] files = workDir.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                File file = files[i];
                // doneOrInterrupted first holds whether the file is supported. Only supported
                // files go into the archive, each as an entry named after the file.
                doneOrInterrupted = ProjectList.isSupportedFile(file);
                if (doneOrInterrupted)
                {
                    ZipEntry entry = new ZipEntry(file.getName());
                    zipIn = new FileInputStream(file);
                    zipOut.putNextEntry(entry);
                    StreamUtils.copyStream(zipIn, zipOut);
                    zipOut.closeEntry();
                    // Each input is closed and cleared right after copying, so the finally block
                    // only has to close one left open by a failure mid-copy.
                    if (zipIn != null) zipIn.close();
                    zipIn = null;
                }
                if (this.progress.isPaused()) return;
                // Zipping fills the first tenth of the bar. With 4 files, after the second file i
                // is 1 and progress is (int)(10.0 * (2 / 4)) = 5.
                this.progress.setProgress((int) (10.0 * ((i + 1.0F) / files.length)));
            }
            this.progress.setProgress(10);
        }
        catch (Exception e)
        {
            // The task is paused on failure so its progress stops before the exception propagates
            // to run.
            this.progress.pause();
            throw e;
        }
        finally
        {
            StreamUtils.closeQuietly(zipIn);
            StreamUtils.flushAndCloseQuietly(zipOut);
        }

        doneOrInterrupted = this.progress.isPaused();
        if (doneOrInterrupted) return;

        // The updater maps upload progress onto the range 10 to 99, continuing where zipping
        // stopped.
        ProgressUpdater progressUpdater = new ProgressUpdater(this.progress, 10, 99);
        ViewletCentralClient vcc = null;
        FileInputStream fis = null;
        try
        {
            this.progress.setMessage(ProjectList.getLabelUnknown());

            vcc = new ViewletCentralClient();
            vcc.login(this.session.getText(), this.session.getDetail(), this.session.getExtra(), this.session.isEnabled());

            if (this.progress.isPaused()) return;

            fis = new FileInputStream(archive);
            String cont = strings[6];
            ProjectList.getLog().info(strings[4] + cont);
            // The data source is built from the open stream, and the stream is closed right after,
            // so the archive contents are taken in when the source is constructed.
            ByteArrayDataSource source = new ByteArrayDataSource(fis, cont);
            DataHandler data = new DataHandler(source);

            StreamUtils.closeQuietly(fis);
            fis = null;
            
            try
            {
                vcc.getConnection().addListener(progressUpdater);
                QViewletInfo viewlet = vcc.uploadViewlet(data);
                // The URLs are rewritten only when the system property named by strings[5] is
                // true, the server returned a viewlet, and the session is enabled.
                if (QSystemUtilities.getPropertyAsBoolean(strings[5], false) && viewlet != null && this.session.isEnabled())
                {
                    String url = viewlet.getViewletUrl();
                    viewlet.setViewletUrl(rewriteUrl(url));
                    url = viewlet.getStatsUrl();
                    viewlet.setStatsUrl(rewriteUrl(url));
                }
                // When the server-refusal branch below is taken, this line is skipped and result
                // stays null, so getResult gives null with no error set.
                result = new ViewletInfo(viewlet);
                vcc.getConnection().removeListener(progressUpdater);
            }
            catch (ViewletException e)
            {
                Throwable cause = e.getCause();
                if (cause instanceof SOAPException)
                {
                    SOAPException soap = (SOAPException) cause;
                    Throwable ex = soap.getTargetException();
                    if (ex instanceof ServerException)
                    {
                        // a server-side refusal is only logged, not reported as an error
                        ProjectList.getLog().info(strings[8]);
                    }
                    else throw e;
                }
                else throw e;
            }

            if (this.progress.isPaused()) return;
            this.progress.setProgress(99);
        }
        catch (Exception e)
        {
            this.progress.pause();
            throw e;
        }
        finally
        {
            try
            {
                if (vcc != null)
                {
                    // The listener is removed again here so it is detached even when the upload
                    // throws. Logout errors are logged rather than replacing the upload outcome.
                    vcc.getConnection().removeListener(progressUpdater);
                    vcc.logout();
                }
            }
            catch (Exception x)
            {
                ProjectList.getLog().error(x);
            }
            StreamUtils.closeQuietly(fis);
        }
        
        // A pause during the upload returns before the final message, so the task is stopped only
        // after a complete run.
        if (this.progress.isPaused()) return;
        
        this.progress.setMessage(ProjectList.getLabelNew());
        this.progress.setProgress(100);
        this.progress.stop();
    }

    private String rewriteUrl(String url)
    {
        // When the lower-cased URL starts with strings[1], its first four characters are replaced
        // by strings[0]. Three characters are then cut at the first occurrence of strings[2], if
        // there is one. A null URL is returned unchanged.
        if (url != null && url.toLowerCase().startsWith(strings[1]))
        {
            url = strings[0] + url.substring(4);
            int i = url.indexOf(strings[2]);
            if (i != -1)
            {
                url = url.substring(0, i) + url.substring(i + 3);
            }
        }
        return url;
    }

    /**
     * These static accessors let code outside the thread read the outcome after run has finished.
     */
    static Exception getError(UploadThread thread)
    {
        return thread.error;
    }

    static ViewletInfo getResult(UploadThread thread)
    {
        return thread.result;
    }
}
