package com.lorrodor.shasta.update;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.ScrollablePane;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;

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
 * Management class for the background download of update files.
 */
public class Updater implements Runnable
{
    private static final Logger log;

    private static final String dialogTitle;

    private static Updater instance;

    private Vector listeners = new Vector();
    private Download manifest;
    private boolean cancelled = false;
    private Thread worker;
    private File targetDir;
    private static final String[] strings;

    static
    {
        String[] decoded = new String[4];
        int i = -1;
        String str = "";
        loop:
        while (true)
        {
            str = decode(toXorChars(str));
            switch (i)
            {
            case 0:
                decoded[1] = str;
                str = "";
                i = 1;
                continue;
            case 1:
                decoded[2] = str;
                str = "";
                i = 2;
                continue;
            case 2:
                decoded[3] = str;
                strings = decoded;
                log = DebugLog.getLogger(decoded[1]);
                dialogTitle = QResourceManager.getInstance().getString(decode(toXorChars("")));
                break loop;
            default:
                decoded[0] = str;
                str = "";
                i = 0;
            }
        }
    }

    /**
     * @return Singleton instance.
     */
    public static Updater getInstance()
    {
        if (instance == null)
        {
            instance = new Updater();
        }
        return instance;
    }

    /**
     * @see #getInstance()
     */
    private Updater()
    {
    }

    /**
     * Add listener to receive status events.
     * @param listener  to add.
     * @see #removeListener              
     */
    public void addListener(ProgressListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Remove listener.
     * @param listener  to remove.
     * @see #addListener                 
     */
    public void removeListener(ProgressListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Dispatch event to all listeners.
     *
     * @see #postEvent
     */
    private void fireEvent(StatusEvent event)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            ((ProgressListener) listeners.elementAt(i)).onProgress(event);
        }
    }

    /**
     * Post event asynchronously to make it thread safe since UI listeners
     * should always be invoked in the AWT-Event-Queue thread.
     */
    private void postEvent(StatusEvent event)
    {
        SwingUtilities.invokeLater(new EventPoster(this, event));
    }

    /**
     * @return Is download thread running?
     * @see #start
     */
    public boolean isRunning()
    {
        return worker != null;
    }

    /**
     * Stop background job after current file has completed.
     */
    public void cancel()
    {
        cancelled = true;
    }

    /**
     * Prompt user for actual download of the files with a list of file names
     * that are suggested to be downloaded. Without files, only the message
     * of the list is shown.
     * @param files  with information.
     */
    public void promptUpdate(DownloadList files)
    {
        if (isRunning())
        {
            return;
        }
        if (files.getItems() != null && files.getItems().length != 0)
        {
            Application application = Application.getInstance();
            boolean confirmed = (new DownloadProgressDialog(application.getFrame(),
                true, files)).confirm();
            if (confirmed)
            {
                // Launch once the user confirmed
                Launcher2.getInstance().launch();
            }
            if (UpdateChecker.loopGuard == 0)
            {
                return;
            }
        }
        ScrollablePane d = new ScrollablePane(Application.getInstance()
            .getFrame(), dialogTitle, files.getMessage(), true);
        d.setVisible(true);
    }

    /**
     * Start thread to download a set of files.
     *
     * @param  files     with information.
     * @see #startWithTargets
     */
    public void start(Download files)
    {
        startWithTargets(files, null, null);
    }

    /**
     * Start thread to download a set of files.
     *
     * @param  files     with information.
     * @param  targetDir not used.
     * @param  tmpDir    download location.
     */
    public void startWithTargets(Download files, File targetDir,
        File tmpDir)
    {
        if (isRunning())
        {
            return; // Do not start twice
        }
        manifest = files;
        this.targetDir = tmpDir;
        worker = new Thread(this, strings[1]);
        worker.start();
    }

    /**
     * Worker thread to download a set of files.
     *
     * @see #start
     */
    @Override
    public void run()
    {
        int i, n;
        long total, done;
        ManifestEntry item;
        URL url;
        byte[] buffer;
        long crc;
        boolean success;
        InputStream is = null;
        OutputStream os = null;
        File file, parent;
        ManifestEntry[] files = manifest.getEntries();
        if (files == null || files.length == 0)
        {
            worker = null;
            return;
        }
        cancelled = false;
        postEvent(new StatusEvent(this, 1));
        if (this.targetDir == null)
        {
            this.targetDir = getTargetDir();
        }
        try
        {
            // Delete current directory
            if (targetDir != null && targetDir.exists())
            {
                FileUtils.deleteContents(targetDir);
            }
            // Compute total size
            total = 0;
            done = 0;
            for (i = 0; i < files.length; i++)
            {
                total += files[i].getSize();
            }
            buffer = new byte[16 * 1024];
            // Signal expected size
            postEvent(new StatusEvent(this, 2, "",
                total, done));
            // Download all files
            for (i = 0; i < files.length; i++)
            {
                if (cancelled)
                {
                    return;
                }
                item = files[i];
                url = new URL(item.getUrl());
                file = resolveEntry(targetDir, item.getPath());
                is = url.openStream();
                parent = file.getParentFile();
                if (!parent.exists())
                {
                    parent.mkdirs();
                }
                os = new FileOutputStream(file);
                // Signal current file
                postEvent(new StatusEvent(this, 2,
                    item.getPath(), total, done));
                while ((n = is.read(buffer)) > 0)
                {
                    done += n;
                    os.write(buffer, 0, n);
                    postEvent(new StatusEvent(this, 2,
                        item.getPath(), total, done));
                }
                is.close();
                os.flush();
                os.close();
            }
            try { Thread.sleep(1000); } catch (Exception ex) { }
            // Check Timestamp and Checksums if downloaded OK
            for (i = 0; i < files.length; i++)
            {
                item = files[i];
                file = resolveEntry(targetDir, item.getPath());
                // Propagate timestamp
                success = file.setLastModified(item.getModified().getTime());
                if (!success && log.isDebugEnabled())
                {
                    log.debug(strings[2] + file);
                }
                crc = FileUtils.getFileCrc32(file);
                if (!file.exists() || item.getSize() != file.length()
                    || item.getChecksum() != crc)
                {
                    throw new Exception(item.getPath() + strings[3]);
                }
            }
            postEvent(new StatusEvent(this, 3));
        }
        catch (Exception ex)
        {
            // Signal abort and delete target directory...
            cancelled = true;
            ex.printStackTrace();
            postEvent(new StatusEvent(this, 0, ex
                .getMessage()));
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (os != null)
                {
                    os.close();
                }
            }
            catch (Exception ex)
            {
            }
            if (cancelled && targetDir.exists())
            {
                try { Thread.sleep(1000); } catch (Exception ex) { }
                FileUtils.deleteContents(targetDir);
            }
            worker = null;
        }
    }

    /**
     * @return Directory the files are downloaded to.
     */
    public File getTargetDir()
    {
        if (targetDir == null)
        {
            targetDir = new File(QSystemUtilities.getAppDataDir(),
                strings[0]);
        }
        return targetDir;
    }

    /**
     * Resolve a manifest entry path below the download directory.
     * @param base  download directory.
     * @param path  relative entry path.
     * @return File within the download directory.
     * @throws IOException if the path leads outside the download directory.
     */
    private static File resolveEntry(File base, String path) throws IOException
    {
        File file = new File(base, path);
        String rootPath = (base != null ? base : new File("")).getCanonicalPath();
        if (!rootPath.endsWith(File.separator))
        {
            rootPath += File.separator;
        }
        if (!file.getCanonicalPath().startsWith(rootPath))
        {
            throw new IOException(path);
        }
        return file;
    }

    static void fireEventFor(Updater _instance, StatusEvent statusevent)
    {
        _instance.fireEvent(statusevent);
    }

    private static char[] toXorChars(String str)
    {
        char achar[] = str.toCharArray();
        if (achar.length == 1)
        {
            achar[0] = (char) (achar[0] ^ 126);
        }
        return achar;
    }

    private static String decode(char achar[])
    {
        int i = achar.length;
        for (int j = 0; j < i; j++)
        {
            achar[j] = (char) (achar[j] ^ "EvNZ~"
                .charAt(j % "EvNZ~".length()));
        }

        return (new String(achar)).intern();
    }

}
