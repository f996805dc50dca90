/*
 * Keeps the list of named settings files stored in a data subdirectory, tracks which one is
 * current, and notifies registered listeners when the list or the current item changes. The single
 * instance is built during static initialisation. It scans the directory, makes sure a default
 * file exists, sorts the entries and subscribes to application mode, settings and document events.
 * Opening a page document whose file name matches an entry makes that entry current, and the
 * current choice is written to Settings under settingKey. Create, rename, delete and reset act on
 * a dialog's input or on the current item, and each ends with fireChange carrying an integer code
 * that tells the call sites apart.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.dialogs.ProjectEvent;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.settings.SettingsEvent;
import com.lorrodor.shasta.settings.SettingsListener;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.PlatformUtils;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ConnectionManager implements com.lorrodor.shasta.app.ChangeListener2, SettingsListener,
		DocumentEventListener {

	private static final Logger logger;
	private static final File directory;
	private static final File defaultFile;
	private static final String deleteTitle;
	private static final String deleteMessage;
	private static final String defaultName;
	private static final String newItemName;
	private static final ConnectionManager instance;
	private static final String renameTitle;
	private static final String saveWarning;
	private static final String nameLabel;
	private static final String errorTitle;
	private static final String saveSuffix;
	private static final String settingKey;
	/**
	 * Project listeners are called in insertion order; a listener added twice gets each event
	 * twice.
	 */
	private LinkedList listeners;
	/**
	 * Holds ConnectionEntry items, re-sorted after each insertion so the default file stays first.
	 */
	private LinkedList entries;
	private ThemeSettings defaultConnection;
	/**
	 * Stays null until getCurrent resolves it; deleteCurrent resets it to null so the next call
	 * chooses again.
	 */
	private ThemeSettings current;
	private static String[] decodedStrings;

	static {
		settingKey = decodeString(toCharArray(""));
		decodedStrings = new String[5];
		decodedStrings[0] = decodeString(toCharArray(""));
		decodedStrings[1] = decodeString(toCharArray(""));
		decodedStrings[2] = decodeString(toCharArray(""));
		decodedStrings[3] = decodeString(toCharArray(""));
		decodedStrings[4] = decodeString(toCharArray(""));
		logger = LogManager.getLogger(decodeString(toCharArray("")));
		directory = new File(ResourceCache.getInstance().getDataDir(),
				decodedStrings[3]);
		defaultFile = new File(directory, decodedStrings[4] + ThemeFactory.INSTANCE.getExtension2());
		deleteTitle = ResourceManager.getInstance().getString(decodeString(toCharArray("")));
		deleteMessage = ResourceManager.getInstance().getString(decodeString(toCharArray("")));
		defaultName = ResourceManager.getInstance().getString(decodeString(toCharArray("")));
		newItemName = ResourceManager.getInstance().getString(decodeString(toCharArray("")));
		// The instance is created here, after logger, directory, defaultFile and defaultName are
		// set, because the constructor reads them; the strings assigned below are still null while
		// it runs.
		instance = new ConnectionManager();
		renameTitle = ResourceManager.getInstance().getString(decodeString(toCharArray("")));
		saveWarning = ResourceManager.getInstance().getString(decodeString(toCharArray("")));
		nameLabel = ResourceManager.getInstance().getString(decodeString(toCharArray("")));
		errorTitle = ResourceManager.getInstance().getString(decodeString(toCharArray("")));
		saveSuffix = ResourceManager.getInstance().getString(decodeString(toCharArray("")));
	}

	public static ConnectionManager getInstance() {
		return instance;
	}

	private ConnectionManager() {
		DocumentManager.getInstance().addHandler(ThemeFactory.INSTANCE);
		listeners = new LinkedList();
		// The directory is created first so listFiles has something to list, since listFiles
		// returns null for a missing directory and the loop would fail.
		if (!directory.exists()) {
			directory.mkdirs();
		}
		entries = new LinkedList();
		File[] files = directory.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Only regular files that the theme factory accepts become entries; subdirectories and
			// other files are ignored.
			if (file.isFile() && ThemeFactory.INSTANCE.acceptsFile(file)) {
				entries.add(new ConnectionEntry(file));
			}
		}
		// Called before sorting so a newly created default entry is included; when it adds one, it
		// also sorts by itself.
		getOrCreateDefault();
		Collections.sort(entries);
		// Registration comes last, so any callback already sees the filled and sorted entry list.
		Application.getInstance().addListener(this);
		Settings.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
	}

	public void modeChanged(ModeEvent event) {
		// When the mode value is 1, every entry's loaded connection goes through closeConnection.
		if (event.getMode() == 1) {
			reloadAll();
		}
	}

	public void onEvent(DocumentEvent2 event) {
		if (event.getAction() == EventType.OPENED) {
			DocumentItem node = event.getDocument();
			if (node instanceof PageDocument) {
				String name = ((PageDocument) node).getFileName();
				// A file name with a dot goes through FileUtil.stripExtension before lookup,
				// because entry names are base names; a name with no matching entry leaves current
				// unchanged.
				if (name.indexOf('.') != -1) {
					name = FileUtil.stripExtension(name);
				}
				ThemeSettings connection = findByName(name);
				if (connection != null) {
					setCurrent(connection);
				}
			}
		}
	}

	public void onChanged(SettingsEvent event) {
		if (event.getKind() == 0) {
			// Stores the current connection's XML form under settingKey; calling getCurrent here
			// may itself resolve or create the default.
			Settings.getInstance().setString(settingKey, getCurrent().toXmlString());
		}
	}

	public void addListener(com.lorrodor.shasta.dialogs.ChangeListener2 listener) {
		listeners.add(listener);
	}

	public void removeListener(com.lorrodor.shasta.dialogs.ChangeListener2 listener) {
		listeners.remove(listener);
	}

	public void fireChange(ProjectEvent event) {
		boolean stopAfterFirst = PropertyBase.stopAfterFirst;
		// Off the Swing thread, the event is wrapped in a DispatchTask and posted with
		// invokeLater, which calls this method again from the Swing queue, where the listeners are
		// then notified.
		if (!PlatformUtils.isSafeForSwing()) {
			SwingUtilities.invokeLater(new DispatchTask(event));
		} else {
			for (com.lorrodor.shasta.dialogs.ChangeListener2 listener : (LinkedList<com.lorrodor.shasta.dialogs.ChangeListener2>) listeners) {
				listener.projectChanged(event);
				if (stopAfterFirst) {
					break;
				}
			}
		}
	}

	public ThemeSettings getCurrent() {
		// Resolution order is the cached value, then the entry named by the stored setting, then
		// the default; the result is cached until deleteCurrent clears it.
		if (current == null) {
			String name = Settings.getInstance().getString(settingKey);
			if (name != null) {
				current = findByName(name);
			}
			if (current == null) {
				current = getOrCreateDefault();
			}
		}
		return current;
	}

	public void setCurrent(ThemeSettings connection) {
		current = connection;
		// The connection must not be null, because its XML string is sent with the change event.
		fireChange(new ProjectEvent(this, current.toXmlString(), 1));
	}

	public ThemeSettings getOrCreateDefault() {
		if (defaultConnection == null) {
			// Looks for an entry named after the default file's base name; if there is none, one
			// is built from defaults, saved to defaultFile, added to the list and sorted. A failed
			// save is only logged, so the entry still exists in memory.
			defaultConnection = findByName(FileUtil.getBaseName(defaultFile));
			if (defaultConnection == null) {
				defaultConnection = new ThemeSettings();
				defaultConnection.loadDefaults();
				defaultConnection.setName(defaultName);
				defaultConnection.setFile(defaultFile);
				defaultConnection.setLoaded(true);
				try {
					defaultConnection.save((com.lorrodor.shasta.compat.Task) null);
				} catch (Exception e) {
					logger.error(decodedStrings[1] + defaultConnection.getFile(), e);
				}
				entries.add(new ConnectionEntry(defaultFile, defaultConnection));
				Collections.sort(entries);
			}
		}
		return defaultConnection;
	}

	/**
	 * Returns a new list of entry names in the entries' sorted order, so callers can change it
	 * without touching the entries.
	 */
	public LinkedList getNames() {
		boolean stopAfterFirst = PropertyBase.stopAfterFirst;
		LinkedList list = new LinkedList();

		Object out;
		for (ConnectionEntry entry : (LinkedList<ConnectionEntry>) entries) {
			out = list;
			if (stopAfterFirst) {
				return (LinkedList) out;
			}
			list.add(entry.getName());
			if (stopAfterFirst) {
				break;
			}
		}
		out = list;
		return (LinkedList) out;
	}

	public ThemeSettings findByName(String name) {
		// Matching ignores case on Windows and is exact elsewhere; the first match in sorted order
		// wins, and a null name matches nothing. The matched entry's file is loaded on first
		// access.
		boolean ignoreCase = PlatformUtils.isWindows();
		for (ConnectionEntry entry : (LinkedList<ConnectionEntry>) entries) {
			if (ignoreCase) {
				if (entry.getName().equalsIgnoreCase(name)) {
					return entry.getConnection();
				}
			} else {
				if (entry.getName().equals(name)) {
					return entry.getConnection();
				}
			}
		}
		return null;
	}

	public void reloadAll() {
		boolean stopAfterFirst = PropertyBase.stopAfterFirst;
		for (ConnectionEntry entry : (LinkedList<ConnectionEntry>) entries) {
			entry.closeConnection();
			if (stopAfterFirst) {
				break;
			}
		}
	}

	/**
	 * Example: with extension s, the name "work" becomes "work" followed by s, and a name that
	 * already ends in s is kept as is. The new file is saved, with any failure only logged.
	 * Listeners get code 2 with the file name and then code 1 from setCurrent.
	 */
	public void createNew() {
		EntryDialog dialog = new EntryDialog(Application.getInstance()
				.getFrame());
		dialog.setName("");
		dialog.setValue("");
		if (dialog.showModal()) {
			String name = dialog.getName().trim();
			String value = dialog.getValue().trim();
			// Concatenating with an empty string turns the extension into a String for endsWith.
			String suffix = "" + ThemeFactory.INSTANCE.getExtension2();
			if (!name.endsWith(suffix)) {
				name += suffix;
			}
			ThemeSettings connection = new ThemeSettings();
			connection.loadDefaults();
			connection.setName(newItemName);
			File file = new File(directory, name);
			connection.setFile(file);
			connection.setName2(value);
			connection.setLoaded(true);
			try {
				connection.save((com.lorrodor.shasta.compat.Task) null);
			} catch (Exception e) {
				logger.error(decodedStrings[2] + connection.getFile(), e);
			}
			entries.add(new ConnectionEntry(file, connection));
			Collections.sort(entries);
			fireChange(new ProjectEvent(this, name, 2));
			setCurrent(connection);
		}
		// The dialog is disposed whether or not it was confirmed.
		dialog.dispose();
	}

	public void renameCurrent() {
		boolean stopAfterFirst = PropertyBase.stopAfterFirst;
		EntryDialog dialog = new EntryDialog(Application.getInstance()
				.getFrame());
		ThemeSettings connection = getCurrent();
		// The old name is the file's base name, which is the same form ConnectionEntry.getName
		// computes, so the loop below can find the entry.
		String oldName = FileUtil.getBaseName(connection.getFile());
		dialog.setName(oldName);
		dialog.setValue(connection.getName2());
		if (dialog.showModal()) {
			String name = dialog.getName().trim();
			String value = dialog.getValue().trim();
			String newName = name;
			String suffix = "" + ThemeFactory.INSTANCE.getExtension2();
			if (!newName.endsWith(suffix)) {
				newName += suffix;
			}
			File file = connection.getFile();
			File temp = new File(file.getParentFile(), newName);
			// The connection is saved under the new file before anything is deleted. If saving
			// fails, the original file is put back on the connection and the error is rethrown
			// wrapped, so the old file remains.
			try {
				connection.setFile(temp);
				connection.setName2(value);
				connection.save((com.lorrodor.shasta.compat.Task) null);
			} catch (Exception e) {
				connection.setFile(file);
				logger.error(decodedStrings[0] + temp, e);
				throw new WrappedException(e);
			}
			// Only remove the old file when the connection now lives in another file
			if (!temp.equals(file)) {
				file.delete();
			}

			for (ConnectionEntry entry : (LinkedList<ConnectionEntry>) entries) {
				if (stopAfterFirst) {
					return;
				}
				if (entry.getName().equals(oldName)) {
					// Receives the typed name without the suffix, in line with how entries derive
					// their names from files.
					entry.setName(name);
				}
				if (stopAfterFirst) {
					break;
				}
			}
			fireChange(new ProjectEvent(this, current.toXmlString(), 3));
		}
	}

	public void deleteCurrent() {
		boolean stopAfterFirst = PropertyBase.stopAfterFirst;
		// Nothing changes unless the user confirms with Yes.
		if (JOptionPane.showConfirmDialog(
				Application.getInstance().getFrame(),
				deleteMessage, deleteTitle,
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			ThemeSettings connection = getCurrent();
			File file = connection.getFile();
			String name = FileUtil.getBaseName(connection.getFile());
			connection.close();
			// The file is only scheduled for deletion when the JVM exits, not removed immediately.
			file.deleteOnExit();

			for (Iterator it = entries.iterator(); it.hasNext(); ) {
				ConnectionEntry entry = (ConnectionEntry) it.next();
				if (stopAfterFirst) {
					return;
				}
				if (entry.getName().equals(name)) {
					it.remove();
					if (!stopAfterFirst) {
						break;
					}
				}
				if (stopAfterFirst) {
					break;
				}
			}
			// Clearing current makes the next getCurrent fall back to the stored setting or the
			// default before listeners are told about code 4.
			current = null;
			fireChange(new ProjectEvent(this, name, 4));
		}
	}

	public void resetCurrent() {
		ThemeSettings connection = getCurrent();
		String name = FileUtil.getBaseName(connection.getFile());
		// The reset happens in place, and listeners receive code 3, the same code rename sends,
		// along with the base name.
		connection.reset2();
		fireChange(new ProjectEvent(this, name, 3));
	}

	public boolean needsSave() {
		ThemeSettings settings = getCurrent();
		// Returns true at once when the current settings are enabled; otherwise a PasswordDialog
		// asks, and only a confirmed dialog enables them. Cancelling returns false and leaves the
		// settings unchanged.
		boolean data = settings.isEnabled();
		if (!data) {
			PasswordDialog dialog = new PasswordDialog(this,
					Application.getInstance().getFrame());
			if (dialog.showModal()) {
				data = true;
				settings.setEnabled(data);
			}
		}
		return data;
	}

	/**
	 * These package-private accessors expose the static state; ConnectionEntry uses getDefaultFile
	 * for sorting and getLogger for errors.
	 */
	static File getDefaultFile() {
		return defaultFile;
	}

	static Logger getLogger() {
		return logger;
	}

	static String getRenameTitle() {
		return renameTitle;
	}

	static String getNameLabel() {
		return nameLabel;
	}

	static String getSaveWarning() {
		return saveWarning;
	}

	static String getErrorTitle() {
		return errorTitle;
	}

	static String getSaveSuffix() {
		return saveSuffix;
	}

	private static char[] toCharArray(String arg) {
		char[] out = arg.toCharArray();
		if (out.length == 1) {
			out[0] ^= 13;
		}
		return out;
	}

	// Reverses the XOR key applied to the stored literals
	private static String decodeString(char[] args) {
		int len = args.length;
		for (int i = 0; len > i; i++) {
			switch (i % 5) {
				case 0:
					args[i] = (char) (args[i] ^ 127);
					break;
				case 1:
					args[i] = (char) (args[i] ^ 124);
					break;
				case 2:
					args[i] = (char) (args[i] ^ 77);
					break;
				case 3:
					args[i] = (char) (args[i] ^ 12);
					break;
				default:
					args[i] = (char) (args[i] ^ 13);
			}
		}

		return (new String(args)).intern();
	}
}
