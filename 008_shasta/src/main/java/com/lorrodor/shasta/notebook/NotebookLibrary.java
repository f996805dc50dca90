/*
 * A process-wide registry of notebooks stored as files in a library folder under the asset
 * manager's primary directory. Construction registers the notebook document type, loads the
 * catalog notebook and subscribes to application events. loadNotebooks later reads every other
 * accepted file once and caches the list, catalog included, sorted by name. findNotebook,
 * addNotebook and removeNotebook work on that cached list, and an application event with code 1
 * saves each loaded notebook.
 */
package com.lorrodor.shasta.notebook;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.session.AppListener;
import com.lorrodor.shasta.session.CodeEvent;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class NotebookLibrary implements AppListener {

	private static final Logger LOG =
		LoggerFactory.getLogger(
			fromXorChars(toXorChars(""))
		);

	private static NotebookLibrary instance;

	/**
	 * An instance field, evaluated inside the constructor, by which time the static keys array has
	 * been filled.
	 */
	private File libraryDir = new File(
		AssetManager.getInstance().getPrimaryDir(),
		keys[2]);

	private File mirrorDir;

	private Notebook catalog;

	private LinkedList notebooks;

	private static final String[] keys = {
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		};

	static {
		// The instance is created here, after keys is initialized, because the constructor and
		// libraryDir both read keys.
		instance = new NotebookLibrary();
	}

	public static NotebookLibrary getInstance() {
		return instance;
	}

	private NotebookLibrary() {
		if (! libraryDir.exists()) {
			libraryDir.mkdirs();
		}
		mirrorDir = new File(
			AssetManager.getInstance().getFallbackDir(),
			keys[2]);

		DocumentManager.getInstance().addHandler(
			NotebookType.INSTANCE);

		getCatalog(); // Loads the catalog notebook

		AppConfig.getInstance().addListener(this);
	}

	@Override
	public void onAppEvent(CodeEvent event) {
		if (event.getCode() == 1) {
			saveModified();
		}
	}

	public File getLibraryDir() {
		return libraryDir;
	}

	public File getMirrorDir() {
		return mirrorDir;
	}

	public Notebook getCatalog() {
		if (catalog == null) {
			StringBuilder buffer =
				new StringBuilder();
			buffer.append(keys[4]);
			buffer.append(NotebookType.INSTANCE.getExtension2());

			File catalogFile = new File(
				libraryDir, buffer.toString());
			// When the library has no catalog file, FileUtils.copyFile is called with it and the
			// same-named file in the mirror directory; a failure there is only logged and loading
			// still goes ahead.
			if (!catalogFile.exists()) {
				File mirroredFile = new File(
					mirrorDir, buffer.toString());
				try {
					FileUtils.copyFile(
						catalogFile, mirroredFile);
				}
				catch (Exception e) {
					LOG.error(keys[5] + buffer, e);
				}
			}
			InputStream input = null;

			try {
				catalog = new Notebook();
				catalog.loadFile(null, catalogFile);
			}
			catch (Exception e) {
				LOG.error(keys[3], e);
				IoUtils.closeQuietly(input);
				// Deleting the unreadable file sends the retry through the missing-file branch
				// again.
				catalogFile.delete();
				catalog = null;
				return getCatalog(); // Try again
			}
			finally {
				IoUtils.closeQuietly(input);
			}
		}
		return catalog;
	}

	public LinkedList loadNotebooks() {
		boolean checked = Notebook.checked;
		// The list is built once; later calls return the same LinkedList, which addNotebook and
		// removeNotebook change in place.
		if (notebooks == null) {
			Notebook catalog = getCatalog();
			File catalogFile = catalog.getFile();

			notebooks = new LinkedList();

			File[] files = libraryDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (checked) {
					break;
				}
				if (file.isFile()) {
					if (NotebookType.INSTANCE.acceptsFile(file)) {
						// The catalog file is skipped here because the catalog is added separately
						// below.
						if (!catalogFile.equals(file)) {
							try {
								Notebook notebook = new Notebook();
								notebook.loadFile(null, file);
								notebooks.add(notebook);
							}
							catch (Exception e) {
								String message =
									new StringBuilder().
										append(keys[1]).
										append(file.getAbsolutePath()).
										toString();
								LOG.error(message);
								// One unreadable notebook aborts the load with a WrappedException
								// after its path is logged.
								throw new WrappedException(e);
							}
						}
					}
				}
				if (checked) {
					break;
				}
			}
			// addFirst does not fix the catalog's place; the sort that follows positions it by
			// name like any other notebook.
			notebooks.addFirst(catalog);
			Collections.sort(notebooks, new NotebookNameComparator());
		}
		return notebooks;
	}

	/**
	 * Find a notebook by name, ignoring case on Windows.
	 */
	public Notebook findNotebook(String name) {
		boolean checked = Notebook.checked;
		// On Windows names match ignoring case, elsewhere exactly; the first match in name order
		// wins, and null means none matched.
		boolean findInsensitive = QSystemUtilities.isWindows();
		for (Iterator i = loadNotebooks().iterator(); i.hasNext(); ) {
			Notebook notebook =
				(Notebook)i.next();
			if (findInsensitive) {
				if (notebook.getName().equalsIgnoreCase(name)) {
					return notebook;
				}
			}
			else if (notebook.getName().equals(name)) {
				return notebook;
			}
			if (checked) {
				break;
			}
		}
		return null;
	}

	public void addNotebook(Notebook notebook) {
		loadNotebooks(); // in case not loaded yet
		notebooks.add(notebook);
		// Re-sorting keeps the list in name order; removal needs no sort because it leaves the
		// rest in order.
		Collections.sort(notebooks, new NotebookNameComparator());
	}

	public void removeNotebook(Notebook notebook) {
		loadNotebooks(); // in case not loaded yet
		notebooks.remove(notebook);
	}

	public void saveModified() {
		boolean checked = Notebook.checked;
		if (notebooks == null) {
			return; // nothing loaded yet
		}
		for (Iterator i = notebooks.iterator(); i.hasNext(); ) {
			Notebook notebook = (Notebook)i.next();
			// Only notebooks reporting isLoaded are saved; the first failure is logged and
			// rethrown, so notebooks after it in the list are not saved.
			if (notebook.isLoaded()) {
				try {
					notebook.save((Task) null);
				}
				catch (Exception e) {
					LOG.error(keys[0] + notebook.getName(), e);
					throw new WrappedException(e);
				}
			}
			if (checked) {
				break;
			}
		}
	}

	private static char[] toXorChars(String s) {
		char[] xorChars = s.toCharArray();
		if (xorChars.length == 1) {
			xorChars[0] ^= 39;
		}
		return xorChars;
	}

	private static String fromXorChars(char[] xorChars) {
		int length = xorChars.length;
		for (int i = 0; i < length; i++) {
			char x;
			switch (i % 5) {
				case 0 : x = 'h'; break;
				case 1 : x = 'y'; break;
				case 2 : x = '0'; break;
				case 3 : x = '2'; break;
				default : x = '\''; break;
			}
			xorChars[i] ^= x;
		}
		return new String(xorChars).intern();
	}
}
