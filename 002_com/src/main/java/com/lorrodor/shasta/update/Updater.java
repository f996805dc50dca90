/*
 * Downloads a set of update files on a background thread into a target directory and reports
 * progress to registered listeners. start or startWithDirs records the task and directory, then
 * launches a worker that runs run. run fetches each file's URL into the directory, then sets
 * modification times and checks each file's size and CRC. Events are queued to the Swing thread
 * through EventNotifier, which calls back into fireEvent. The worker field doubles as the running
 * flag and is cleared when run ends.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.TextDialog;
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

public class Updater implements Runnable
{
	private final static Logger log;
	private final static String windowTitle;
	private static Updater      instance;
	/**
	 * Listeners are notified in insertion order. A listener added twice gets each event twice, and
	 * remove drops only one of its entries.
	 */
	private Vector              listeners = new Vector();
	private ItemHolder          task;
	/**
	 * Read by the worker before each file. The worker also sets it on failure so that finally
	 * empties the target directory.
	 */
	private boolean             cancelled = false;
	private Thread              worker;
	/**
	 * Replaced on each startWithDirs call. When that value is null, run fills it from
	 * getTargetDir.
	 */
	private File                targetDir;

	public static Updater getInstance()
	{
		if (instance == null)
			instance = new Updater();
		return instance;
	}

	private Updater()
	{
	}

	public void addListener(StatusListener statusListener)
	{
		this.listeners.add(statusListener);
	}

	public void removeListener(StatusListener statusListener)
	{
		this.listeners.remove(statusListener);
	}

	/**
	 * Checks size() on every step, so listeners added during dispatch are still reached in the
	 * same pass.
	 */
	void fireEvent(StatusEvent statusEvent)
	{
		// loop through listeners and notify them:
		for (int i = 0; i < this.listeners.size(); i++)
			((StatusListener)this.listeners.elementAt(i)).onEvent(statusEvent);
	}

	/**
	 * Returns at once. invokeLater delivers events on the Swing thread in the order they were
	 * posted.
	 */
	private void postEvent(StatusEvent statusEvent)
	{
		SwingUtilities.invokeLater(new EventNotifier(this, statusEvent));
	}

	/**
	 * True from startWithDirs until run clears worker, either in its finally block or on the
	 * empty-list return.
	 */
	public boolean isRunning()
	{
		return this.worker != null;
	}

	public void cancel()
	{
		this.cancelled = true;
	}

	/**
	 * Ignored while a download runs. A non-empty item list opens the modal download dialog and
	 * calls Installer.install only when showModal returns true. Otherwise the notes are shown in a
	 * 470x500 text dialog.
	 */
	public void showWindow(UpdateInfo updateInfo)
	{
		// can't have a window open if the thread is running:
		if (isRunning())
			return;
		if ((updateInfo.getItems() != null) && (updateInfo.getItems().length != 0))
		{
			UpdateDownloadDialog dlg = new UpdateDownloadDialog(Application.getInstance().getFrame(), true, updateInfo);
			if (dlg.showModal())
			{
				Installer.getInstance().install();
			}
			return;
		}
		// just show the dialog
		TextDialog about1 = new TextDialog(Application.getInstance().getFrame(), windowTitle, updateInfo.getNotes(), true);
		about1.setSize(new Dimension(470, 500));
		about1.centerOnScreen();
		about1.setVisible(true);
	}

	public void start(ItemHolder itemHolder)
	{
		startWithDirs(itemHolder, null, null);
	}

	/**
	 * A call made while a worker is running is ignored, so the first task continues.
	 */
	public void startWithDirs(ItemHolder itemHolder, File sourceDir, File destinationDir)
	{
		// check if we are already running
		if (isRunning())
			return;
		this.task = itemHolder;
		this.targetDir = destinationDir;
		// worker is assigned before start, so isRunning is already true before the new thread
		// begins.
		this.worker = new Thread(this, strings[3]);
		this.worker.start();
		return;
	}

	public void run()
	{
		UpdateFile[] updateFiles = this.task.getItems();
		// check that we have files to process
		if ((updateFiles == null) || (updateFiles.length == 0))
		{
			// Clears the running flag, and no status event is posted for an empty list.
			this.worker = null;
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		// Reset for each run, so a cancel left over from an earlier download doesn't stop this
		// one.
		this.cancelled = false;
		postEvent(new StatusEvent(this, 1));
		if (targetDir == null)
			targetDir = getTargetDir();
		try
		{
			// Clean up our target dir first
			if ((targetDir != null) && (targetDir.exists()))
				FileUtils.deleteContents(targetDir);
			// Get total filesize
			long maxSize = 0;
			// The declared sizes add up to the progress maximum, so files of 100 and 250 bytes
			// give 350.
			for (int i = 0; i < updateFiles.length; i++)
				maxSize += updateFiles[i].getSize();
			postEvent(new StatusEvent(this, 2, "", maxSize, 0));
			long currentSize = 0;
			byte[] buffer = new byte[16384];
			int numRead;
			for (int i = 0; i < updateFiles.length; i++)
			{
				// stop before the next file if cancelled
				if (this.cancelled)
					return;
				UpdateFile updateFile = updateFiles[i];
				// Rejects any path that resolves outside targetDir before anything is opened or
				// written.
				File destFile = resolveInTargetDir(targetDir, updateFile.getPath());
				in = new URL(updateFile.getName()).openStream();
				File destParentDir = destFile.getParentFile();
				if ((!destParentDir.exists()))
					destParentDir.mkdirs();
				out = new FileOutputStream(destFile);
				postEvent(new StatusEvent(this, 2, updateFile.getPath(), maxSize, currentSize));
				// Posts one progress event per chunk of up to 16384 bytes. currentSize is a
				// running total across all files, not just this one.
				while ((numRead = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, numRead);
					currentSize += numRead;
					postEvent(new StatusEvent(this, 2, updateFile.getPath(), maxSize, currentSize));
				}
				in.close();
				out.flush();
				out.close();
			}
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception exc)
			{
			}
			// set modification date, then verify file size and crc
			for (int i = 0; i < updateFiles.length; i++)
			{
				UpdateFile updateFile = updateFiles[i];
				File destFile = resolveInTargetDir(targetDir, updateFile.getPath());
				// A failed timestamp update is only logged at debug level and doesn't fail the
				// update.
				boolean bool = destFile.setLastModified(updateFile.getModified().getTime());
				if ((!bool) && (log.isDebugEnabled()))
					log.debug(strings[1] + destFile);
				long checksum = FileUtils.computeFileCrc(destFile);
				// A missing file, a size that differs from the declared size, or a CRC mismatch on
				// any file sends the whole update to the catch block.
				if ((!destFile.exists()) || (updateFile.getSize() != destFile.length()) || (updateFile.getChecksum() != checksum))
					throw new Exception(updateFile.getPath() + strings[2]);
			}
			postEvent(new StatusEvent(this, 3));
		}
		catch (Exception exception)
		{
			// Marks the run as cancelled so finally deletes the partial download. Listeners
			// receive the exception message with the event.
			this.cancelled = true;
			exception.printStackTrace();
			postEvent(new StatusEvent(this, 0, exception.getMessage()));
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (Exception exc)
			{
			}
			// Also reached after a user cancel, so any partial download is removed whichever way
			// the run stopped.
			if ((this.cancelled) && (targetDir.exists()))
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (Exception exc)
				{
				}
				FileUtils.deleteContents(targetDir);
			}
			// Cleared last, so a new start is refused until cleanup has finished.
			this.worker = null;
		}
	}

	/**
	 * Adds a trailing separator to the canonical base before the prefix test. For base /cache/up,
	 * a path that resolves to /cache/up2/x fails against /cache/up/ instead of matching, and a
	 * path equal to the base itself is also rejected.
	 */
	private static File resolveInTargetDir(File baseDir, String path) throws IOException
	{
		File file = new File(baseDir, path);
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		if (!file.getCanonicalPath().startsWith(basePath))
			throw new IOException("Update file path outside of target directory: " + path);
		return file;
	}

	/**
	 * Falls back to a cache subfolder named by strings[0]. The result is kept in targetDir, so
	 * later calls return the same File.
	 */
	public File getTargetDir()
	{
		if (targetDir == null)
			targetDir = new File(QSystemUtilities.getCacheDir(), strings[0]);
		return targetDir;
	}

    /**
     * Changes only a one-character input, whose single char is XORed with '>' before decodeString
     * applies the key.
     */
    private static char[] toXorChars(String str) {
		char[] chrs = str.toCharArray();
		if(chrs.length == 1)
			chrs[0] ^= '>';
		return chrs;
	}
	
    /**
     * XORs each char in place with XOR_KEY[i % 5] and returns the interned string.
     */
    private static String decodeString(char chrs[]) {
		final int CHARS_IN_XOR_KEY = 5;
		final char[] XOR_KEY = { '*','j','^','i','>' };
		for(int i=0, n=chrs.length; i<n; i++)
			chrs[i] ^= XOR_KEY[i%CHARS_IN_XOR_KEY];
		return new String(chrs).intern();
	};

	// encoded strings
	private static final String[] strings = new String[] {
		decodeString(toXorChars("")), // cache subdirectory name
		decodeString(toXorChars("")), // setLastModified failure message
		decodeString(toXorChars("")), // verification failure suffix
		decodeString(toXorChars("")), // worker thread and logger name
	};

	// assign field values
	static {
		// Runs after the strings array is built, because static initializers run in textual order.
		// windowTitle is looked up through the resource manager when the class loads.
		log = LoggerFactory.getLogger(strings[3]);
		windowTitle = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
	}

}
