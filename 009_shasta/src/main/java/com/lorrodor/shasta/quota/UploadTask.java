/*
 * Uploads the current document on a background thread. The counted files at the top level of its
 * work directory are packed into a zip beside them. The zip is then sent through a
 * QViewletCentralConnection opened with the owning entry's title, category and location. Progress
 * runs from 0 to 10 while packing, from 10 to 99 during transfer through a ProgressInterpolator on
 * the transport, and reaches 100 when done. A paused task makes uploadViewlet return at its next
 * check, and the finally blocks still close the streams and the connection. The outcome, a
 * ViewletSpec or an exception, goes to a StateUpdateTask queued on the Swing event thread.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletSpec;
import com.lorrodor.shasta.soap.ServerException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.viewletcentral.QViewletCentralConnection;
import com.lorrodor.shasta.viewletcentral.ViewletException;
import com.lorrodor.shasta.viewletcentral.QViewletInfo;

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

class UploadTask extends Thread {
    private AttributedEntry owner;
    private PageDocument config;
    private ViewletSpec result;
    private Task progress;
    private Exception error;
    public UploadTask(AttributedEntry owner) {
        this.owner = owner;
        this.config = (PageDocument) DocumentManager.getInstance().getDocument();
        this.progress = new Task(STRING_TASK_NAME);
    }
    /**
     * The fixed range of 0 to 100 is set before the thread starts, and uploadViewlet then fills it
     * in stages.
     */
    public void start() {
        progress.setMessage(QuotaManager.getLogText());
        progress.setProgress(0);
        progress.setMinimum(0);
        progress.setMaximum(100);
        progress.setIndeterminate(false);
        progress.start2();
        super.start();
    }
    public void run() {
        try {
            uploadViewlet();
        }
        catch (Exception x) {
            error = x;
            QuotaManager.getLogger().error(STRING_TEXT_UPLOAD, x);
        }
        // This is queued on success, failure and pause alike; StateUpdateTask reads the outcome
        // through getError and getResult.
        SwingUtilities.invokeLater(new StateUpdateTask(this));
    }
    private void uploadViewlet() throws Exception {
        result = null;
        File sourceDirectory = config.getWorkDir();
        File zipFile = new File(sourceDirectory, config.getFileName() + STRING_TEXT_4);
        ZipOutputStream zipOutput = null;
        InputStream fileSource = null;
        try {
            zipOutput = new ZipOutputStream(new FileOutputStream(zipFile));
            File[] children = sourceDirectory.listFiles();
            // Only direct children of the work directory are examined.
            for (int i = 0; i < children.length; i++) {
                if (QuotaManager.isCountedFile(children[i])) {
                    ZipEntry zipEntry = new ZipEntry(children[i].getName());
                    fileSource = new FileInputStream(children[i]);
                    zipOutput.putNextEntry(zipEntry);
                    StreamUtils.copyStream(fileSource, zipOutput);
                    zipOutput.closeEntry();
                    fileSource.close();
                    // Each entry's stream is closed and cleared here, so the finally block only
                    // has to close a stream left open by an exception.
                    fileSource = null;
                }
                if (progress.isPaused()) {
                    return;
                }
                // packing takes the first tenth of the progress range
                progress.setProgress((int) (10.0 * ((i + 1.0f) / children.length)));
            }
            progress.setProgress(10);
        }
        finally {
            StreamUtils.closeQuietly(fileSource);
            StreamUtils.flushAndCloseQuietly(zipOutput);
        }
        if (progress.isPaused()) {
            return;
        }
        // The interpolator is given the range 10 to 99, which is the share of progress reserved
        // for the transfer.
        ProgressInterpolator interpolator = new ProgressInterpolator(progress, 10, 99);
        QViewletCentralConnection connection = null;
        FileInputStream uploadSource = null;
        try {
            progress.setMessage(QuotaManager.getLabelText());
            connection = new QViewletCentralConnection();
            connection.connect(owner.getTitle2(), owner.getCategory(), owner.getLocation());
            if (progress.isPaused()) {
                return;
            }
            uploadSource = new FileInputStream(zipFile);
            final String contentType = STRING_CONTENT_TYPE;
            QuotaManager.getLogger().info(STRING_TEXT_3 + contentType);
            final ByteArrayDataSource dataSource = new ByteArrayDataSource(uploadSource, contentType);
            final DataHandler dataHandler = new DataHandler(dataSource);
            // The stream is closed as soon as the data source has been built from it. It is then
            // nulled so that the finally block skips it.
            StreamUtils.closeQuietly(uploadSource);
            uploadSource = null;
            try {
                connection.getTransport().addListener(interpolator);
                QViewletInfo viewletInfo = connection.uploadViewlet(dataHandler);
                this.result = new ViewletSpec(viewletInfo);
                // The listener is also removed in the finally block, so it is detached even when
                // the upload throws.
                connection.getTransport().removeListener(interpolator);
            }
            catch (ViewletException x) {
                // Only a ViewletException caused by a SOAPException whose target is a
                // ServerException is absorbed. It is logged at info level, result stays null and
                // no error is recorded, so the task still goes on to 100. Any other
                // ViewletException propagates to run.
                if (!(x.getCause() instanceof SOAPException) || !(((SOAPException) x.getCause()).getTargetException() instanceof ServerException)) {
                    throw x;
                }
                QuotaManager.getLogger().info(STRING_TEXT_2);
            }
            if (progress.isPaused()) {
                return;
            }
            progress.setProgress(99);
        }
        finally {
            try {
                if (connection != null) {
                    connection.getTransport().removeListener(interpolator);
                    // Disconnect errors are logged rather than thrown, so they cannot replace an
                    // exception already leaving the try block.
                    connection.disconnect();
                }
            }
            catch (Exception x) {
                QuotaManager.getLogger().error(x);
            }
            StreamUtils.closeQuietly(uploadSource);
        }
        if (progress.isPaused()) {
            return;
        }
        progress.setMessage(QuotaManager.getTitleText());
        progress.setProgress(100);
        progress.stop();
    }
    static Exception getError(UploadTask task) {
        return task.error;
    }
    static ViewletSpec getResult(UploadTask task) {
        return task.result;
    }
    // STATIC VARIABLES
    private static final String STRING_TASK_NAME;
    private static final String STRING_TEXT_2;
    private static final String STRING_CONTENT_TYPE;
    private static final String STRING_TEXT_3;
    private static final String STRING_TEXT_4;
    private static final String STRING_TEXT_UPLOAD;
    // STATIC
    static {
        // decodes the XOR-masked string constants
        String[] obfStrings = new String[] { "", "", "", "", "", "" };
        String[] deobStrings = new String[obfStrings.length];
        for (int si = 0; si < obfStrings.length; ++si) {
            char[] chars = obfStrings[si].toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                chars[i] ^= new int[] { 120, 58, 21, 54, 95 }[i % 5];
            }
            deobStrings[si] = new String(chars).intern();
        }
        int index = 0;
        STRING_TASK_NAME = deobStrings[index++];
        STRING_TEXT_2 = deobStrings[index++];
        STRING_CONTENT_TYPE = deobStrings[index++];
        STRING_TEXT_3 = deobStrings[index++];
        STRING_TEXT_4 = deobStrings[index++];
        STRING_TEXT_UPLOAD = deobStrings[index++];
    }
}
