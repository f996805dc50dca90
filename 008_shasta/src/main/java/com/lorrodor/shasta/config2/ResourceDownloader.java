package com.lorrodor.shasta.config2;

import com.lorrodor.shasta.update.ItemHolder;
import com.lorrodor.shasta.update.UpdateInfo;
import com.lorrodor.shasta.update.UpdateFile;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.TextDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;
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

/**
 * The download thread.
 */
public class ResourceDownloader implements Runnable {
    // ------------------------------------------------------------------------------
    // String security
    // ------------------------------------------------------------------------------
    private static final String[] strings = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    private static final Logger logger = LoggerFactory.getLogger(strings[3]);
    private static final String dialogTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

    private static ResourceDownloader instance = null;
    private Vector listeners = new Vector();
    private ItemHolder manifest = null;
    private boolean cancelled = false;
    private Thread worker;
    private File targetDir = null;

    /**
     * Get the singleton instance of this class.
     *
     * @return the singleton instance
     */
    public static ResourceDownloader getInstance() {
        if (instance == null) {
            instance = new ResourceDownloader();
        }
        return instance;
    }

    private ResourceDownloader() {}

    /**
     * Add a listener to the downloader to receive progress updates.
     * 
     * @param listener the listener to add
     */
    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove a listener from the downloader.
     * 
     * @param listener the listener to remove
     */
    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(ProgressEvent event) {
        int flag = UpdateChecker.debugFlag;
        int i = 0;
        while (i < listeners.size()) {
            ((DownloadListener) listeners.elementAt(i)).onProgress(event);
            i++;
            if (flag != 0) {
                break;
            }
        }
    }

    private void postEvent(final ProgressEvent event) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                notifyListeners(event);
            }
        });
    }

    /**
     * Is the downloader running?
     *
     * @return true if the downloader is running
     */
    public boolean isRunning() {
        return worker != null;
    }

    /**
     * Cancel the downloader.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Show the download dialog.
     *
     * @param plan the download plan data to display
     */
    public void showDialog(UpdateInfo plan) {
        if (isRunning()) {
            return;
        }

        boolean showText = true;
        if (plan.getItems() != null && plan.getItems().length != 0) {
            DownloadDialog dlg = new DownloadDialog(AppConfig.getInstance().getFrame(), true, plan);
            dlg.showModal();
            if (dlg.isAccepted()) {
                UpdateLauncher.getInstance().installOnExit();
            }
            showText = UpdateChecker.debugFlag != 0;
        }

        if (showText) {
            TextDialog dlg = new TextDialog(AppConfig.getInstance().getFrame(), dialogTitle, plan.getNotes(), true);
            dlg.setSize(new Dimension(470, 500));
            dlg.centerOnScreen();
            dlg.setVisible(true);
        }
    }

    /**
     * Start downloading the files in the manifest.
     *
     * @param manifest the file manifest data to download
     */
    public void startDownload(ItemHolder manifest) {
        startDownloadTo(manifest, null, null);
    }

    /**
     * Start downloading the files in the manifest.
     *
     * @param manifest the file manifest data to download
     * @param progDir not used
     * @param targetDir the target download directory to set for the download
     */
    public void startDownloadTo(ItemHolder manifest, File progDir, File targetDir) {
        if (isRunning()) {
            return;
        }

        this.manifest = manifest;
        this.targetDir = targetDir;
        worker = new Thread(this, strings[3]);
        worker.start();
    }

    /**
     * Run the downloader thread.
     */
    @Override
    public void run() {
        boolean debug = UpdateChecker.debugFlag != 0;

        UpdateFile[] entries = manifest.getItems();
        if (entries == null || entries.length == 0) {
            worker = null;
            return;
        }

        cancelled = false;
        InputStream in = null;
        OutputStream out = null;

        // Tell the listeners that the download has started
        postEvent(new ProgressEvent(this, 1));
        if (targetDir == null) {
            targetDir = getTargetDir();
        }

        try {
            // Calc the total bytes to download
            long total = 0;
            long totalDone = 0;

            // Empty the temp install directory first
            if (targetDir != null && targetDir.exists()) {
                FileUtils.deleteContents(targetDir);
            }
            byte[] buffer = new byte[16 * 1024];

            for (int i = 0; i < entries.length; ++i) {
                total += entries[i].getSize();
                if (debug) {
                    break;
                }
            }
            postEvent(new ProgressEvent(this, 2, "", total, totalDone));

            for (int i = 0; i < entries.length; ++i) {
                // Cancel in progress? Stop without verifying.
                if (cancelled && !debug) {
                    return;
                }

                UpdateFile entry = entries[i];

                // Create output stream for this file
                File file = resolveEntryFile(targetDir, entry.getPath());
                in = new URL(entry.getName()).openStream();
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                out = new FileOutputStream(file);

                // Spool the file down from the update url
                int len = 0;
                postEvent(new ProgressEvent(this, 2, entry.getPath(), total, totalDone));
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                    totalDone += len;
                    postEvent(new ProgressEvent(this, 2, entry.getPath(), total, totalDone));
                    if (debug) {
                        break;
                    }
                }
                in.close();
                out.flush();
                out.close();
            }

            // Pause for a second before verifying
            try {
                Thread.sleep(1000);
            } catch (Exception e) {}

            for (int i = 0; i < entries.length; ++i) {
                UpdateFile entry = entries[i];
                File f = resolveEntryFile(targetDir, entry.getPath());

                // Set the file's modification time
                boolean modifiedSet = f.setLastModified(entry.getModified().getTime());
                if (debug) {
                    break;
                }
                if (!modifiedSet && logger.isDebugEnabled()) {
                    logger.debug(strings[1] + f);
                }

                // Verify the file's existence, size and checksum
                long crc32 = FileUtils.computeFileCrc(f);
                if (!f.exists() || entry.getSize() != f.length() || entry.getChecksum() != crc32) {
                    throw new Exception(entry.getPath() + strings[2]);
                }
            }
            postEvent(new ProgressEvent(this, 3));
        } catch (final Exception e) {
            cancelled = true;
            e.printStackTrace();
            postEvent(new ProgressEvent(this, 0, e.getMessage()));
        } finally {
            // Close the read/write streams
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {}

            // Remove the partial download after a cancel or an error
            if (cancelled && targetDir.exists()) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {}
                FileUtils.deleteContents(targetDir);
            }

            worker = null;
        }
    }

    /**
     * Get the download target directory.
     *
     * @return the download target directory
     */
    public File getTargetDir() {
        if (targetDir == null) {
            targetDir = new File(QSystemUtilities.getCacheDir(), strings[0]);
        }

        return targetDir;
    }

    private static File resolveEntryFile(File base, String path) throws IOException {
        File file = new File(base, path);
        String basePath = base.getCanonicalFile().getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!file.getCanonicalFile().getPath().startsWith(prefix)) {
            throw new IOException(path);
        }
        return file;
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char)(c[0] ^ 0x44);
        }
        return c;
    }

    private static String xorDecode(char[] c) {
        for (int i = 0, max = c.length; max > i; i++) {
            c[i] = (char)(c[i] ^ new int[] { 16, 65, 85, 56, 68 }[i % 5]);
        }
        return new String(c).intern();
    }
}
