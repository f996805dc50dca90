/*
 * Downloads the files listed in a manifest into a target directory on a background thread,
 * verifies each file's size and CRC, and reports progress to registered listeners. startDownloadTo
 * stores the manifest and directory and starts the worker; run clears the directory, streams each
 * item from its URL, stamps modification times and checks the results. Each status change is
 * posted to the Swing event thread through EventNotifier and dispatchEvent. The worker field
 * serves as the running flag, and cancel sets a flag the loop reads before each item. showDialog
 * opens either a progress dialog, registering the installer launcher on success, or a text dialog
 * with the summary body.
 */
package com.lorrodor.shasta.dialogs;


import com.lorrodor.shasta.update.UpdateFile;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.TextDialog;
import com.lorrodor.shasta.util.DebugLog;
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

public class ResourceDownloader implements Runnable
{
    /**
     * Index 0 names the cache subdirectory, 1 the logger and worker thread, 2 prefixes a debug
     * message and 3 is appended to a failing item's path.
     */
    private static final String[] strings = {
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars(""))
    };

    private final static Logger LOG = DebugLog.getLogger(strings[1]);

    // Decodes the obfuscated string constants.
    private static char[] xorToChars(String str)
    {
        char[] chars = str.toCharArray();

        if (chars.length == 1)
        {
            // Same scheme as InstallerLauncher but with 0x4f, so identical input yields different
            // output.
            chars[0] ^= 0x4f;
        }

        return chars;
    }

    private static String xorToString(char[] chars)
    {
        char[] xorValues = "y\u006bB\u0015O".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] ^= xorValues[i % xorValues.length];
        }
        return new String(chars).intern();
    }

    /**
     * Resolved through QResourceManager when the class loads, so the resource manager must be
     * usable before this class is first touched.
     */
    private final static String dialogTitle =
        (
        (
        QResourceManager.getInstance().getString(
        xorToString(xorToChars("")))
        )
    );

    public static ResourceDownloader getInstance()
    {
        if (instance == null)
        {
            instance = new ResourceDownloader();
        }
        return instance;
    }

    private static ResourceDownloader instance = null;

    /**
     * Vector synchronizes each add, remove and read; listeners are only invoked from the event
     * thread via fireEvent.
     */
    private Vector listeners = new Vector ();

    private ItemHolder manifest;
    /**
     * Set by cancel or by a failure; read before each item and again in cleanup, where true causes
     * the partial download to be deleted.
     */
    private boolean cancelled = false;
    /**
     * Non-null while a download thread is active; run sets it back to null when it ends.
     */
    private Thread worker;
    /**
     * Null means getTargetDir supplies the cache default; the value persists across downloads
     * until startDownloadTo replaces it.
     */
    private File targetDir;

    private ResourceDownloader()
    {
    }

    public void addListener(ProgressListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(ProgressListener listener)
    {
        listeners.remove(listener);
    }

    private void fireEvent(StatusEvent event)
    {
    // Iterates by index, so a listener added during dispatch is also called in this pass.
    for (int i = 0; i < listeners.size(); i++)
    {
        ((ProgressListener)listeners.elementAt(i)).onProgress(event);
    }
    }

    private void postEvent(StatusEvent event)
    {
        // Deferring to invokeLater keeps listener calls off the worker thread.
        SwingUtilities.invokeLater(new EventNotifier (this, event));
    }

    public boolean isRunning()
    {
        return (worker != null);
    }

    public void cancel()
    {
        cancelled = true;
    }

    public void showDialog(JobSummary summary)
    {
        // Ignored while a download is in progress.
        if (isRunning())
        {
            return;
        }

        if (summary.getItems() != null &&
            summary.getItems().length != 0)
        {
            ProgressDialog dlg = new ProgressDialog (Application.getInstance().getFrame(), true, summary);
            // Only a true result from the modal dialog registers the installer.
            if (dlg.showModal())
            {
                InstallerLauncher.getInstance().register();
            }
        }
        else
        {
            TextDialog dlg = new TextDialog (
                Application.getInstance().getFrame(),
                dialogTitle,
                summary.getBody(),
                true
            );
            dlg.setSize(new Dimension (470, 500));
            dlg.centerOnScreen();
            dlg.setVisible(true);
        }
    }

    public void startDownload(ItemHolder manifest)
    {
        // A null target directory makes run use getTargetDir's cache default.
        startDownloadTo(manifest, null, null);
    }

    public void startDownloadTo(ItemHolder manifest, File zeroDir, File targetDir)
    {
        // A call during a running download is ignored, so its manifest and directory are never
        // replaced mid-run.
        if (!isRunning())
        {
            this.manifest = manifest;
            this.targetDir = targetDir;

            worker = new Thread (this, strings[1]);
            worker.start();
        }
    }

    public void run()
    {
    int i;
    long totalBytes, totalBytesRead;
    byte[] buffer;
    UpdateFile item;
    File itemFile;
    File itemDir;
    InputStream in = null;
    OutputStream out = null;

    // A null or empty item list posts no events and just clears the worker.
    UpdateFile[] items = manifest.getItems();
    if (items != null &&
        items.length != 0)
    {
    // Reset per run so an earlier cancel does not stop this one; status codes are 1 at start, 2
    // for progress, 3 after verification and 0 with an error message.
    cancelled = false;
    postEvent(new StatusEvent (this, 1));
    if (targetDir == null)
    {
        targetDir = getTargetDir();
    }
    try
    {
        if (targetDir != null &&
            targetDir.exists())
        {
            // Clearing first keeps files from an earlier download out of the verified set.
            FileUtils.deleteContents(targetDir);
        }
        buffer = new byte[16384];
        totalBytes = 0;
        totalBytesRead = 0;
        // Example: item sizes 1000 and 500 give totalBytes 1500, against which each progress event
        // reports bytes read.
        for (i = 0; i < items.length; i++)
        {
            totalBytes += items[i].getSize();
        }
        postEvent(new StatusEvent (this, 2, "", totalBytes, totalBytesRead));

        for (i = 0; i < items.length; i++)
        {
            // Cancellation is only seen between items; returning here still runs finally, which
            // deletes the directory contents.
            if (cancelled) return;

            item = items[i];

            // Rejects any item path that resolves outside targetDir.
            itemFile = resolveItemFile(targetDir, item.getPath());
            in = new URL (item.getName()).openStream();
            itemDir = itemFile.getParentFile();
            if (!itemDir.exists())
            {
                itemDir.mkdirs();
            }
            out = new FileOutputStream (itemFile);
            postEvent(new StatusEvent (this, 2, item.getPath(), totalBytes, totalBytesRead));
            int nrecs = 0;
            // Each read of up to 16384 bytes posts one progress event; a result of 0 or -1 ends
            // the item.
            while (true)
            {
                nrecs = in.read(buffer);
                if (nrecs <= 0)
                {
                    break;
                }
                out.write(buffer, 0, nrecs);
                totalBytesRead += nrecs;
                postEvent(new StatusEvent (this, 2, item.getPath(), totalBytes, totalBytesRead));
            }
            in.close();
            out.flush();
            out.close();
        }
        try
        {
            Thread.sleep(1000L);
        }
        catch(Exception ignore)
        {
        }
        for (i = 0; i < items.length; i++)
        {
            item = items[i];
            itemFile = resolveItemFile(targetDir, item.getPath());
            // totalBytes is reused here for the timestamp and then the CRC; a failed timestamp
            // only logs at debug level.
            totalBytes = item.getModified().getTime();
            if (!itemFile.setLastModified(totalBytes) && LOG.isDebugEnabled())
            {
                LOG.debug(
                    strings[2] + itemFile
                );
            }
            totalBytes = FileUtils.computeFileCrc(itemFile);
            // Any missing file, size mismatch or CRC mismatch throws, so catch posts status 0 and
            // finally deletes everything.
            if (!itemFile.exists() ||
                item.getSize() != itemFile.length() ||
                item.getChecksum() != totalBytes)
            {
                throw new Exception (item.getPath() + strings[3]);
            }
        }
        postEvent(new StatusEvent (this, 3));
    }
    catch (Exception ex)
    {
        cancelled = true;
        ex.printStackTrace();
        postEvent(new StatusEvent (this, 0, ex.getMessage()));
    }
    finally
    {
        try
        {
            if (in != null)
            {
                in.close();
            }
            if (out != null)
            {
                out.close();
            }
        }
        catch (Exception ex)
        {
        }
        // targetDir is non-null here because run filled it from getTargetDir earlier.
        if (cancelled &&
            targetDir.exists())
        {
            try
            {
                Thread.sleep(1000L);
            }
            catch(Exception ignore)
            {
            }
            FileUtils.deleteContents(targetDir);
        }
        worker = null;
    }
    }
    else
    {
        worker = null;
    }
    }

    private static File resolveItemFile(File baseDir, String path) throws IOException
    {
        File file = new File (baseDir, path);
        // Example: base /c/dl and path ../x canonicalize to /c/x, which lacks the prefix /c/dl/
        // and throws; the added separator keeps /c/dl2/x from matching /c/dl. A null base compares
        // against the working directory.
        String basePath = (baseDir != null ? baseDir : new File ("")).getCanonicalPath();
        if (!basePath.endsWith(File.separator))
        {
            basePath += File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath))
        {
            throw new IOException (path);
        }
        return file;
    }

    public File getTargetDir()
    {
        // Fills the same field startDownloadTo sets, so later calls and cleanup see this default.
        if (targetDir == null)
        {
            targetDir =
                new File (
                    QSystemUtilities.getCacheDir(),
                    strings[0]
                );
        }
        return targetDir;
    }

    // Lets the notifier deliver an event to the listeners on the event thread.
    static void dispatchEvent(ResourceDownloader downloader, StatusEvent event)
    {
        downloader.fireEvent(event);
    }
}
