/*
 * Downloads the files listed in a FileManifest on a background thread into a target directory,
 * verifies each one, and reports progress to ProgressHandler listeners. startDownload stores the
 * manifest and directory and starts the thread. Its run method clears the directory, streams every
 * file, then checks size and checksum, clearing the directory again on failure or cancel. Progress
 * goes out as ProgressEvent objects posted through DispatchTask onto the Swing event thread. The
 * thread field serves as the running flag, which showUpdateWindow also checks before asking the
 * user to confirm an update and handing off to CleanupManager.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui4.ScrollablePanel;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogFactory;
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

public final class Updater implements Runnable {
    private static final String[] strings = new String[]{
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer("")),
            decode(toCharBuffer(""))};

    private static final Logger log = LogFactory.getLogger(strings[1]);
    private static final String title = QResourceManager.getInstance().getString(decode(toCharBuffer("")));

    private static Updater instance;

    public static Updater getInstance() {
        if (instance == null) {
            instance = new Updater();
        }
        return instance;
    }

    /**
     * Listeners are called only on the Swing event thread, through postEvent, in the order they
     * were added; a listener added twice is called twice.
     */
    private Vector<ProgressHandler> listeners = new Vector<ProgressHandler>();
    private FileManifest source;
    /**
     * Set by cancel or by any exception during run. run resets it at the start and checks it only
     * before each file, so a cancel takes effect between files, not in the middle of one.
     */
    private boolean failed = false;
    private Thread thread;
    private File targetDir;

    private Updater() {
    }

    public void addListener(ProgressHandler listener) {
        listeners.add(listener);
    }

    public void removeListener(ProgressHandler listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(ProgressEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.elementAt(i).progressChanged(event);
        }
    }

    private void postEvent(ProgressEvent event) {
        SwingUtilities.invokeLater(new DispatchTask(this, event));
    }

    /**
     * thread is non-null from startDownload until run's finally block, or its empty-manifest
     * return, clears it.
     */
    public boolean isRunning() {
        return thread != null;
    }

    public void cancel() {
        failed = true;
    }

    public void showUpdateWindow(UpdateAvailableEvent event) {
        if (isRunning()) {
            return;
        }
        // A non-empty file list asks for confirmation in a modal ConfirmDialog and, if confirmed,
        // schedules cleanup. Otherwise only the event's description is shown in a centered 470x500
        // panel.
        if (event.getFiles() != null && event.getFiles().length != 0) {
            ConfirmDialog dialog = new ConfirmDialog(BaseApplication.getInstance().getFrame(), true, event);
            if (dialog.showModal()) {
                CleanupManager.getInstance().scheduleCleanup();
            }
            return;
        }

        ScrollablePanel window = new ScrollablePanel(BaseApplication.getInstance().getFrame(), title, event.getDescription(), true);
        window.setSize(new Dimension(470, 500));
        window.center();
        window.setVisible(true);
    }

    public void startDownload(FileManifest source) {
        startDownload(source, null, null);
    }

    /**
     * A call made while a download is running is ignored without notice. A null targetDir makes
     * run fall back to getDefaultDir.
     */
    public void startDownload(FileManifest source, File checksum, File targetDir) {
        if (isRunning()) {
            return;
        }
        this.source = source;
        this.targetDir = targetDir;
        thread = new Thread(this, strings[1]);
        thread.start();
    }

    public void run() {
        InputStream input = null;
        OutputStream output = null;
        RemoteFile[] files = source.getFiles();
        // A null or empty file list ends the thread without posting any event or touching the
        // directory.
        if (files == null || files.length == 0) {
            thread = null;
            return;
        }
        failed = false;
        // Code 1 is posted before the directory is chosen or cleared, so listeners see the start
        // even if setup then fails.
        postEvent(new ProgressEvent(this, 1));

        if (targetDir == null) {
            targetDir = getDefaultDir();
        }

        try {
            // Existing contents are deleted before downloading, so files from an earlier batch are
            // not mixed with the new set.
            if (targetDir != null && targetDir.exists()) {
                FileUtils.deleteContents(targetDir);
            }

            byte[] buffer = new byte[1024 * 16];
            int read;
            long total = 0;
            long read2 = 0;

            // total is the sum of declared sizes, and read2 counts bytes across all files. For
            // example, files of 100 and 300 bytes give total 400, and every code 2 event carries
            // the running count against 400 rather than a per-file count.
            for (int i = 0; i < files.length; i++) {
                total += files[i].getSize();
            }
            postEvent(new ProgressEvent(this, 2, "", total, read2));

            for (int i = 0; i < files.length; i++) {
                // Cancelled: skip verification, the finally block removes the partial download
                if (failed) {
                    return;
                }

                RemoteFile file = files[i];
                URL url = new URL(file.getUrl());
                // resolveTarget throws for a name that would land outside targetDir, and that
                // failure ends the whole batch.
                File target = resolveTarget(targetDir, file.getName());
                input = url.openStream();
                File parent = target.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                output = new FileOutputStream(target);

                postEvent(new ProgressEvent(this, 2, file.getName(), total, read2));

                // One code 2 event is posted for each buffer read of up to 16 KiB.
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                    read2 += read;
                    postEvent(new ProgressEvent(this, 2, file.getName(), total, read2));
                }
                input.close();
                output.flush();
                output.close();
            }

            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }

            for (int i = 0; i < files.length; i++) {
                RemoteFile file = files[i];
                File target = resolveTarget(targetDir, file.getName());
                // A failed setLastModified is only logged at debug level and does not fail
                // verification.
                boolean isSet = target.setLastModified(file.getModified().getTime());
                if (!isSet) {
                    if (log.isDebugEnabled()) {
                        log.debug(strings[2] + target);
                    }
                }

                long checksum = FileUtils.computeFileCrc32(target);
                // A file passes only if it exists, its length equals the declared size, and the
                // value from FileUtils.computeFileCrc32 equals the declared checksum. The first
                // mismatch throws with the file name, and later files are not checked.
                boolean ok = target.exists() && file.getSize() == target.length() && file.getChecksum() == checksum;
                if (!ok) {
                    throw new Exception(file.getName() + strings[3]);
                }
            }
            postEvent(new ProgressEvent(this, 3));
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
            postEvent(new ProgressEvent(this, 0, e.getMessage()));
        } finally {
            // Closing again does no harm after a normal loop, and it releases the streams of a
            // file interrupted by an exception.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
            }

            // Runs on cancel as well as on error. After a one-second pause, the partial download
            // is removed so nothing from the failed batch stays in targetDir.
            if (failed && targetDir.exists()) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                FileUtils.deleteContents(targetDir);
            }
            thread = null;
        }
    }

    /**
     * Lazily sets targetDir to a subfolder of the application data directory and keeps it, so run
     * and later callers get the same File until startDownload replaces it.
     */
    public File getDefaultDir() {
        if (targetDir == null) {
            File dir = QSystemUtilities.getApplicationDataDirectory();
            targetDir = new File(dir, strings[0]);
        }
        return targetDir;
    }


    static void dispatchEvent(Updater updater, ProgressEvent event) {
        updater.notifyListeners(event);
    }

    /**
     * Rejects names that escape base once made canonical. With base /data/upd, name ../x resolves
     * to /data/x and throws IOException(name), while sub/a.jar passes. The added separator keeps a
     * sibling such as /data/upd2 from matching the prefix /data/upd. A null base is checked
     * against the current directory.
     */
    private static File resolveTarget(File base, String name) throws IOException {
        File target = new File(base, name);
        File root = (base != null ? base : new File("")).getCanonicalFile();
        String prefix = root.getPath();
        if (!prefix.endsWith(File.separator)) {
            prefix = prefix + File.separator;
        }
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException(name);
        }
        return target;
    }

    private static char[] toCharBuffer(final String strToDecrypt) {
        char[] out = strToDecrypt.toCharArray();
        // One-character literals get an extra XOR with 0x7f. Combined with key 2 at index 0 in
        // decode, such a character ends up XORed with 0x7d overall.
        if (out.length == 1) {
            out[0] ^= 0x7f;
        }
        return out;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(final char[] out) {
        // Each char is XORed in place with the key at slot index mod 5; for example, index 6 uses
        // slot 1, 'w'. Interning lets equal results share one String.
        for (int i = 0, l = out.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    out[i] ^= 2;
                    break;
                case 1:
                    out[i] ^= 'w';
                    break;
                case 2:
                    out[i] ^= 1;
                    break;
                case 3:
                    out[i] ^= 15;
                    break;
                default:
                    out[i] ^= 127;
                    break;
            }
        }
        return new String(out).intern();
    }

}
