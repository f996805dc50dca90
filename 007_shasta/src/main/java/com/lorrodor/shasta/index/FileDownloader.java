/*
 * Downloads the files listed by a FileSource into one target directory on a background thread. It
 * then checks each file's size and CRC-32, and reports progress to registered ProgressListeners on
 * the Swing event thread. A shared instance comes from getInstance. startDownload records the
 * source and directory and starts a worker that executes run, and isRunning stays true until run
 * clears worker in its finally block. cancel sets a flag that run checks before each file, and
 * after a cancel or any failure the target directory's contents are deleted. showUpdatePrompt is
 * the UI entry that offers the download dialog or shows the report text.
 */
package com.lorrodor.shasta.index;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.TextViewDialog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class FileDownloader implements Runnable {

    /**
     * Built at class load and declared before log because log reads index 3, which also names the
     * worker thread. Index 2 prefixes the timestamp debug message, index 1 follows the file name
     * in the verification error, and index 0 names the default folder under the app data
     * directory.
     */
    private static final String[] strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
    private static final Logger log = LoggerFactory.getLogger(strings[3]);

    private static final String dialogTitle =
        QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

    private static FileDownloader instance;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * Holds ProgressListener objects and is read only inside the runnables that postEvent queues
     * on the event thread.
     */
    private Vector listeners;
    private FileSource fileSource;
    /**
     * Set by cancel and by run on failure. run resets it to false before downloading, checks it
     * before each file, and reads it again in the finally cleanup.
     */
    private boolean cancelRequested = false;
    /**
     * Non-null while a download thread is active. run sets it back to null on every exit path,
     * which is what isRunning reports.
     */
    private Thread worker;

    private FileDownloader() {
        listeners = new Vector();
    }

    public void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls listeners in registration order, but when UpdateChecker.bypassLoops is true only the
     * first listener is called.
     */
    private void notifyListeners(ProgressEvent evt) {
        for (int i = 0; i < listeners.size(); i++) {
            ProgressListener pl = (ProgressListener) listeners.elementAt(i);
            pl.onEvent(evt);
            if (UpdateChecker.bypassLoops) {
                break;
            }
        }
    }

    /**
     * Queues delivery on the Swing event thread so listeners can update UI components; the worker
     * thread never calls listeners itself.
     */
    private void postEvent(final ProgressEvent evt) {
        Runnable runnable = new Runnable() {
            public void run() {
                notifyListeners(evt);
            }
        };
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Kept across downloads; when it is null at run time, run falls back to getTargetDir's
     * default.
     */
    private File targetDir;

    public boolean isRunning() {
        return worker != null;
    }

    public void cancel() {
        cancelRequested = true;
    }

    /**
     * Does nothing while a download runs. With a non-empty file list it shows the modal
     * ProgressDialog and, on a true result, asks InstallerLauncher to install, then returns unless
     * bypassLoops is set. Otherwise it shows the report body in a 470 by 500 text dialog.
     */
    public void showUpdatePrompt(Report report) {
        if (isRunning()) {
            return;
        }
        if (report.getFiles() != null && report.getFiles().length != 0) {
            ProgressDialog dialog = new ProgressDialog(
                BaseApplication.getInstance().getFrame(), true, report);
            if (dialog.showModal()) {
                InstallerLauncher.getInstance().install();
            }
            if (!UpdateChecker.bypassLoops) {
                return;
            }
        }
        TextViewDialog textViewDialog = new TextViewDialog(
            BaseApplication.getInstance().getFrame(), dialogTitle,
            report.getBody(), true);
        textViewDialog.setSize(new Dimension(470, 500));
        textViewDialog.centerDialog();
        textViewDialog.setVisible(true);
    }

    public void startDownload(FileSource files) {
        startDownload(files, null, null);
    }

    /**
     * A call while a worker is active is ignored rather than queued.
     */
    public void startDownload(FileSource files, File targetRoot, File targetDir) {
        if (isRunning()) {
            return;
        }
        this.fileSource = files;
        this.targetDir = targetDir;
        worker = new Thread(this, strings[3]);
        worker.start();
    }

    /**
     * Event codes as posted here: 1 at start, 2 for each progress step, 3 after successful
     * verification, 0 with the exception message on failure.
     */
    public void run() {
        FileEntry2[] files = fileSource.getFiles();
        // An empty or null list only clears worker and returns, without posting any event.
        if (files == null || files.length == 0) {
            worker = null;
            return;
        }

        cancelRequested = false;
        postEvent(new ProgressEvent(this, 1));
        if (targetDir == null) {
            targetDir = getTargetDir();
        }
        InputStream inputStream = null;
        OutputStream outputStream;
        outputStream = null;
        try {
            // Clears leftovers from any earlier download before new files are written.
            if (targetDir != null && targetDir.exists()) {
                FileUtils.deleteContents(targetDir);
            }
            byte[] buffer = new byte[16384];
            long totalSize = 0L;
            long downloadedSize = 0L;
            // Sums the declared sizes so that every progress event carries a total; for example,
            // files of 1000 and 500 bytes give 1500, which downloadedSize counts toward.
            for (int i = 0; i < files.length; i++) {
                totalSize += files[i].getSize();
            }

            postEvent(new ProgressEvent(this, 2, "", totalSize, downloadedSize));
            for (int i = 0; i < files.length; i++) {
                if (cancelRequested) {
                    return;
                }
                FileEntry2 fileEntry = files[i];
                // resolveTarget throws IOException for names that resolve outside targetDir, which
                // ends the whole download as a failure.
                File targetFile = resolveTarget(targetDir, fileEntry.getFileName());
                inputStream = (new URL(fileEntry.getUrl())).openStream();
                File targetParent = targetFile.getParentFile();
                if (!targetParent.exists()) {
                    targetParent.mkdirs();
                }
                outputStream = new FileOutputStream(targetFile);
                postEvent(new ProgressEvent(this, 2,
                    fileEntry.getFileName(), totalSize, downloadedSize));
                // Copies in 16 KB chunks and posts a progress event per chunk; a read returning 0
                // or -1 ends this file.
                for (int uncompressedLen = inputStream.read(buffer); uncompressedLen > 0; uncompressedLen = inputStream
                    .read(buffer)) {
                    outputStream.write(buffer, 0, uncompressedLen);
                    downloadedSize += uncompressedLen;
                    postEvent(new ProgressEvent(this, 2,
                        fileEntry.getFileName(), totalSize, downloadedSize));
                }

                inputStream.close();
                outputStream.flush();
                outputStream.close();
            }

            // pause before verifying the downloaded files
            try {
                // Waits one second before verifying; an interrupt is ignored.
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
            for (int i = 0; i < files.length; i++) {
                FileEntry2 fileEntry = files[i];
                File file = resolveTarget(targetDir, fileEntry.getFileName());
                // A failure to set the modified time is only logged at debug level and does not
                // fail the download.
                boolean modifiedOk = file.setLastModified(fileEntry.getModifiedDate().getTime());
                if (!modifiedOk && log.isDebugEnabled()) {
                    log.debug(strings[2] + file);
                }
                long actualCrc = FileIO.fileCrc32(file);
                // A missing file, a size mismatch or a CRC-32 mismatch throws an exception naming
                // the file, which the catch turns into a failure event followed by cleanup.
                if (!file.exists() || fileEntry.getSize() != file.length() || fileEntry.getChecksum() != actualCrc) {
                    throw new Exception(fileEntry.getFileName() + strings[1]);
                }
            }

            postEvent(new ProgressEvent(this, 3));
        } catch (Exception e) {
            // Marking the run as cancelled makes the finally block delete the partial or
            // unverified files.
            cancelRequested = true;
            e.printStackTrace();
            postEvent(new ProgressEvent(this, 0, e.getMessage()));
        } finally {
            // Closes streams left open when an exception interrupted a copy; errors while closing
            // are swallowed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
            }
            // After a cancel or a failure, waits one second and then deletes everything in the
            // target directory.
            if (cancelRequested && targetDir.exists()) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }
                FileUtils.deleteContents(targetDir);
            }
            worker = null;
        }
    }

    /**
     * Defaults to a folder named by strings[0] inside the app data directory and caches it in
     * targetDir.
     */
    public File getTargetDir() {
        if (targetDir == null) {
            targetDir = new File(QSystemUtilities.getAppDataDir(), strings[0]);
        }
        return targetDir;
    }

    /**
     * Compares canonical paths so that ".." segments cannot escape dir. The trailing separator
     * stops a sibling such as /data/dl2 from passing as inside /data/dl. A null dir is checked
     * against the current working directory.
     */
    private static File resolveTarget(File dir, String name) throws IOException {
        File target = new File(dir, name);
        String basePath = (dir == null ? new File("") : dir).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException(name);
        }
        return target;
    }

    /**
     * Changes only a one-character string, by XOR with 0x6d. Because xorDecode then XORs index 0
     * with 0xf, a single character ends up XORed with 0x62 overall.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        final int MAX_SIZE = 2;

        if (chars.length == 1) {
            chars[0] ^= 0x6d;
        }

        return chars;
    }
    /**
     * XORs each character in place with one of five keys picked by index modulo 5, so index 7 uses
     * 0x45, and returns the interned result.
     */
    private static String xorDecode(char[] s) {
        for (int i = 0, xorKey = 0; i < s.length; i++) {
            switch (i % 5) {
                case 0:  xorKey = 0xf; break;
                case 1:  xorKey = 0x12; break;
                case 2:  xorKey = 0x45; break;
                case 3:  xorKey = 0x66; break;
                default: xorKey = 0x6d; break;
            }
            s[i] ^= xorKey;
        }
        return new String(s).intern();
    }

}
