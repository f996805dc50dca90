/*
 * Runs one background download of the files an UpdateSource lists, writing each into the target
 * directory and then checking its length and CRC against the declared values. The worker thread
 * only posts TaskItem events; each is wrapped in an UpdateDispatcher and queued on the Swing event
 * thread, which calls back through notifyListenersOf. run posts type 1 at the start, type 2 for
 * progress, type 3 after the checks, and type 0 with the exception message on failure. The worker
 * field doubles as the running flag, so start is ignored until run clears it in its finally block.
 */
package com.lorrodor.shasta.schedule;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.database.MessageDialog;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Updater downloads the files of an update source into the target
 * directory, checks their size and checksum and reports its progress
 * to its listeners on the Swing event thread.
 */
public class Updater implements Runnable {

	private static final Logger log;

	private static Updater instance;

	public static Updater getInstance() {
		if (instance == null) {
			instance = new Updater();
		}
		return instance;
	}

	private Vector listeners = new Vector();

	private UpdateSource source;
	/**
	 * Set by cancel and checked once per file. run also sets it on failure, so the finally block
	 * wipes the target directory.
	 */
	private boolean cancelled = false;
	private Thread worker;
	private File downloadDir;
	private File targetDir;

	private Updater() {}

	public void addListener(TaskListener aListener) {
		listeners.add(aListener);
	}

	public void removeListener(TaskListener aListener) {
		listeners.remove(aListener);
	}

	/**
	 * Calls listeners in registration order, but stops after the current one once Dispatcher.flag
	 * is nonzero.
	 */
	private void notifyListeners(TaskItem aNewEvent) {
		for (int i = 0; i < listeners.size(); i++) {
			((TaskListener)listeners.elementAt(i)).
				handleEvent(aNewEvent);
			if (Dispatcher.flag != 0) break;
		}
	}

	/**
	 * Queues delivery on the Swing event thread so listeners can update components; invokeLater
	 * keeps the posting order.
	 */
	private void postEvent(TaskItem aEvent) {
		SwingUtilities.invokeLater(new UpdateDispatcher(this, aEvent));
	}

	public boolean isRunning() {
		return worker != null;
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Ignored while a download runs. With files, a confirmed ScrollPanel schedules the restart,
	 * and the method returns unless Dispatcher.flag is nonzero; otherwise the info's message is
	 * shown in a MessageDialog.
	 */
	public void showUpdateDialog(UpdateInfo aInfo) {
		if (isRunning()) return;
		if (aInfo.getFiles() != null && aInfo.getFiles().length != 0) {
			ScrollPanel panel = new ScrollPanel
				(Application.getInstance().getFrame(),
				 true, aInfo);
			if (panel.confirm()) {
				RestartHelper.getInstance().scheduleRestart();
			}
			if (Dispatcher.flag == 0) return;
		}
		MessageDialog dialog = new MessageDialog
			(Application.getInstance().getFrame(),
			 ResourceManager.getInstance().
			 getString(strings[4]),
			 aInfo.getMessage(), true);
		dialog.setVisible(true);
	}

	public void start(UpdateSource aSource) {
		start(aSource, null, null);
	}

	/**
	 * Null directories fall back to the defaults inside run. A call made while a worker exists is
	 * dropped along with all its arguments.
	 */
	public void start(UpdateSource aSource, File aDownloadDir, File aTargetDir) {
		if (isRunning()) return;
		source = aSource;
		downloadDir = aDownloadDir;
		targetDir = aTargetDir;
		worker = new Thread(this, strings[3]);
		worker.start();
	}

	/**
	 * A null or empty item list ends the run before any event is posted.
	 */
	public void run() {
		UpdateFile[] files = source.getItems();
		if (files == null || files.length == 0) {
			worker = null;
			return;
		}

		cancelled = false;
		postEvent(new TaskItem(this, 1));
		if (downloadDir == null) {
			downloadDir = getDownloadDir();
		}
		if (targetDir == null) {
			targetDir = getTargetDir();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			// Both directories are emptied first, so files from an earlier attempt never mix with
			// this one.
			if (downloadDir != null && downloadDir.exists()) {
				FileUtil.clearDirectory(downloadDir);
			}
			if (targetDir != null && targetDir.exists()) {
				FileUtil.clearDirectory(targetDir);
			}

			int count = 0;
			byte[] buffer = new byte[16 * 1024];
			long totalSize = 0;
			long totalCount = 0;
			// totalSize sums the declared sizes, while totalCount counts the bytes actually read:
			// for files of 10 and 20 bytes, progress ends at 30 of 30 only if exactly those
			// lengths arrive.
			for (int i = 0; i < files.length; i++) {
				totalSize += files[i].getSize();
				if (Dispatcher.flag != 0) break;
			}
			postEvent(new TaskItem
				(this, 2,
				 "",
				 totalSize, totalCount));

			for (int i = 0; i < files.length; i++) {
				// Cancel takes effect between files. Returning here still runs finally, which
				// clears the target directory because cancelled is true.
				if (cancelled) return;
				UpdateFile file = files[i];
				String url = file.getUrl();
				// Downloads go into targetDir, not downloadDir; resolveLeaf throws for a name that
				// would land outside it.
				File leaf = resolveLeaf(targetDir, file.getName());
				in = new URL(url).openStream();
				File dir = leaf.getParentFile();
				if (!dir.exists()) dir.mkdirs();
				out = new FileOutputStream(leaf);
				postEvent(new TaskItem
					(this, 2,
					 file.getName(), totalSize, totalCount));
				// Copies in chunks of up to 16 KiB and posts progress after each one, so a 40 KiB
				// file yields at least three progress events.
				while (true) {
					count = in.read(buffer);
					if (count <= 0) break;
					out.write(buffer, 0, count);
					totalCount += count;
					postEvent(new TaskItem
						(this, 2,
						 file.getName(), totalSize, totalCount));
					if (Dispatcher.flag != 0) break;
				}
				in.close();
				out.flush();
				out.close();
				if (Dispatcher.flag != 0) break;
			}

			// pause before checking the downloaded files
			try { Thread.sleep(1000); } catch (Exception e) {}
			
			// A failed setLastModified is only logged. A missing file, a wrong length or a CRC
			// mismatch throws, and so fails the whole update.
			for (int i = 0; i < files.length; i++) {
				UpdateFile file = files[i];
				File leaf = resolveLeaf(targetDir, file.getName());
				boolean ok = leaf.setLastModified
					(file.getModified().getTime());
				if (Dispatcher.flag != 0) break;
				if (!ok) {
					if (log.isDebugEnabled()) {
						log.
							debug(strings[2] +
								  leaf);
					}
				}
				long crc = FileUtil.computeFileCrc(leaf);
				if (!leaf.exists() ||
					file.getSize() != leaf.length() ||
					file.getCrc() != crc) {
					throw new Exception(file.getName() +
										strings[1]);
				}
				if (Dispatcher.flag != 0) break;
			}
			postEvent(new TaskItem(this, 3));

		}
		catch (Exception e) {
			cancelled = true;
			e.printStackTrace();
			postEvent(new TaskItem(this, 0, e.getMessage()));
		}
		finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			}
			catch (Exception e) {
				//ignore
			}
			// Partial files are wiped after a one-second pause. worker is cleared last, so
			// isRunning stays true until cleanup ends.
			if (cancelled && targetDir.exists()) {
				try { Thread.sleep(1000); } catch (Exception e) {}
				FileUtil.clearDirectory(targetDir);
			}
			worker = null;
		}
	}

	private File getDefaultDir() {
		return Platform.getDataDir();
	}

	/**
	 * Compares canonical paths: with aDir /data/upd and name ../x, the leaf is /data/x, which
	 * lacks the /data/upd/ prefix, so IOException is thrown. The added separator also stops a
	 * sibling such as /data/upd2 from matching.
	 */
	private static File resolveLeaf(File aDir, String aName) throws IOException {
		File leaf = new File(aDir, aName);
		String base = aDir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!leaf.getCanonicalPath().startsWith(base)) {
			throw new IOException(aName);
		}
		return leaf;
	}

	/**
	 * Lazily defaults to a subdirectory of the platform data directory and caches it in the same
	 * field that start sets; getTargetDir works the same way.
	 */
	public File getDownloadDir() {
		if (downloadDir == null) {
			downloadDir = new File(getDefaultDir(), strings[0]);
		}
		return downloadDir;
	}

	public File getTargetDir() {
		if (targetDir == null) {
			targetDir = new File(getDefaultDir(), strings[5]);
		}
		return targetDir;
	}

	// lets UpdateDispatcher deliver an event to the listeners
	static void notifyListenersOf(Updater aUpdater, TaskItem aEvent) {
		aUpdater.notifyListeners(aEvent);
	}

	private static String[] strings;
	static {
		// Six entries are built by the same inline XOR loop with this class's five constants.
		// Entry 3 also names the worker thread and the logger, so the logger is assigned last.
		strings = new String[6];
		char[] mask;
		mask = "".toCharArray();
		for (int i = 0, m = 0, n = mask.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  mask[i] = (char)(mask[i] ^ '3');  break;
				case 1:  mask[i] = (char)(mask[i] ^ 'w');  break;
				case 2:  mask[i] = (char)(mask[i] ^ 'F');  break;
				case 3:  mask[i] = (char)(mask[i] ^ 'd');  break;
				default: mask[i] = (char)(mask[i] ^ '\032');    break;
			}
		}
		strings[0] = new String(mask).intern();
		mask = "".toCharArray();
		for (int i = 0, m = 0, n = mask.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  mask[i] = (char)(mask[i] ^ '3');  break;
				case 1:  mask[i] = (char)(mask[i] ^ 'w');  break;
				case 2:  mask[i] = (char)(mask[i] ^ 'F');  break;
				case 3:  mask[i] = (char)(mask[i] ^ 'd');  break;
				default: mask[i] = (char)(mask[i] ^ '\032');    break;
			}
		}
		strings[1] = new String(mask).intern();
		mask = "".toCharArray();
		for (int i = 0, m = 0, n = mask.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  mask[i] = (char)(mask[i] ^ '3');  break;
				case 1:  mask[i] = (char)(mask[i] ^ 'w');  break;
				case 2:  mask[i] = (char)(mask[i] ^ 'F');  break;
				case 3:  mask[i] = (char)(mask[i] ^ 'd');  break;
				default: mask[i] = (char)(mask[i] ^ '\032');    break;
			}
		}
		strings[2] = new String(mask).intern();
		mask = "".toCharArray();
		for (int i = 0, m = 0, n = mask.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  mask[i] = (char)(mask[i] ^ '3');  break;
				case 1:  mask[i] = (char)(mask[i] ^ 'w');  break;
				case 2:  mask[i] = (char)(mask[i] ^ 'F');  break;
				case 3:  mask[i] = (char)(mask[i] ^ 'd');  break;
				default: mask[i] = (char)(mask[i] ^ '\032');    break;
			}
		}
		strings[3] = new String(mask).intern();
		mask = "".toCharArray();
		for (int i = 0, m = 0, n = mask.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  mask[i] = (char)(mask[i] ^ '3');  break;
				case 1:  mask[i] = (char)(mask[i] ^ 'w');  break;
				case 2:  mask[i] = (char)(mask[i] ^ 'F');  break;
				case 3:  mask[i] = (char)(mask[i] ^ 'd');  break;
				default: mask[i] = (char)(mask[i] ^ '\032');    break;
			}
		}
		strings[4] = new String(mask).intern();
		mask = "".toCharArray();
		for (int i = 0, m = 0, n = mask.length; i < n; i++, m = i % 5) {
			switch (m) {
				case 0:  mask[i] = (char)(mask[i] ^ '3');  break;
				case 1:  mask[i] = (char)(mask[i] ^ 'w');  break;
				case 2:  mask[i] = (char)(mask[i] ^ 'F');  break;
				case 3:  mask[i] = (char)(mask[i] ^ 'd');  break;
				default: mask[i] = (char)(mask[i] ^ '\032');    break;
			}
		}
		strings[5] = new String(mask).intern();
		log = LogManager.getLogger(strings[3]);
	}

}
