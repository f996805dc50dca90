/*
 * Keeps the application's list of SettingItem entries, which it loads from an encrypted XML file
 * and saves back to it. Entries are kept sorted, and registered TaskListener objects are told of
 * adds, updates and removals through ChangeEvent2 codes 0, 1 and 2. One lazily created instance
 * listens for preference changes, which trigger a save, and for document-saved events, which
 * register the saved project's folder. On Windows, construction, add and update also rewrite a
 * plain-text summary of enabled file entries. The class also starts upload, download and FTP tasks
 * for a chosen entry and opens a modal editor for the default entry.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpUploadTask;
import com.lorrodor.shasta.ftp.AbstractFtpTask;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.EncryptingOutputStream;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class AppContext implements PreferenceListener, DocumentEventListener {

	/**
	 * Table of text used across the class, filled by the static block; index 29 names the data
	 * file and other indices supply XML element names, log messages and file-name parts.
	 */
	private static final String[] strings;
	private static Logger log;
	private static AppContext instance;
	/**
	 * Main location of the encrypted entry store; save always writes here, even when load read an
	 * older copy from a fallback directory.
	 */
	private static final File dataFile;
	private static final String spareText;
	private static final String encryptionKey;
	private static final String rootElementName;
	private static final String defaultLabel;
	private static final String openLabel;
	private static final String saveLabel;
	private static final String closeLabel;
	private static final String titleLabel;
	private static final String completeLabel;

	static {
		spareText = decode(toChars(""));
		encryptionKey = decode(toChars(""));
		rootElementName = decode(toChars(""));

		// The table must be filled before the logger and dataFile below are set, because dataFile
		// is built from strings[29].
		String[] array = new String[30];
		array[0] = decode(toChars(""));
		array[1] = decode(toChars(""));
		array[2] = decode(toChars(""));
		array[3] = decode(toChars(""));
		array[4] = decode(toChars(""));
		array[5] = decode(toChars(""));
		array[6] = decode(toChars(""));
		array[7] = decode(toChars(""));
		array[8] = decode(toChars(""));
		array[9] = decode(toChars(""));
		array[10] = decode(toChars(""));
		array[11] = decode(toChars(""));
		array[12] = decode(toChars(""));
		array[13] = decode(toChars(""));
		array[14] = decode(toChars(""));
		array[15] = decode(toChars(""));
		array[16] = decode(toChars(""));
		array[17] = decode(toChars(""));
		array[18] = decode(toChars(""));
		array[19] = decode(toChars(""));
		array[20] = decode(toChars(""));
		array[21] = decode(toChars(""));
		array[22] = decode(toChars(""));
		array[23] = decode(toChars(""));
		array[24] = decode(toChars(""));
		array[25] = decode(toChars(""));
		array[26] = decode(toChars(""));
		array[27] = decode(toChars(""));
		array[28] = decode(toChars(""));
		array[29] = decode(toChars(""));
		strings = array;

		log = LoggerFactory.getLogger(decode(toChars("")));
		dataFile = new File(QSystemUtilities.getUserDataDir(), strings[29]);

		// The six label fields are looked up once through the resource manager, so changes to the
		// resources after class load are not seen.
		QResourceManager resource = QResourceManager.getInstance();
		defaultLabel = resource.getString(decode(toChars("")));
		resource = QResourceManager.getInstance();
		openLabel = resource.getString(decode(toChars("")));
		resource = QResourceManager.getInstance();
		saveLabel = resource.getString(decode(toChars("")));
		resource = QResourceManager.getInstance();
		closeLabel = resource.getString(decode(toChars("")));
		resource = QResourceManager.getInstance();
		titleLabel = resource.getString(decode(toChars("")));
		resource = QResourceManager.getInstance();
		completeLabel = resource.getString(decode(toChars("")));
	}

	/**
	 * Replaced by a new list on each load; kept sorted by addEntry and updateEntry, so SettingItem
	 * must be Comparable.
	 */
	private ArrayList<SettingItem> entries;
	private ArrayList<TaskListener> listeners = new ArrayList<TaskListener>();

	/**
	 * The instance is created on first call; the constructor loads entries, so the first call does
	 * file and XML work.
	 */
	public static AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	/**
	 * Listeners are registered only after load, so preference and document events cannot reach a
	 * null entries list during construction.
	 */
	private AppContext() {
		load();
		writeSummaryFile();

		PreferenceStore.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
	}

	public void addListener(TaskListener listener) {
		listeners.add(listener);
	}

	public void removeListener(TaskListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners are called in order of registration; when SettingItem.traceEnabled is set, only
	 * the first listener is notified.
	 */
	public void fireEvent(ChangeEvent2 event) {
		boolean switchWorks = SettingItem.traceEnabled;

		for (TaskListener taskListener : listeners) {
			taskListener.onTaskEvent(event);
			if (switchWorks) {
				break;
			}
		}
	}

	/**
	 * Sorts after adding, so the new entry's position depends on its ordering rather than on call
	 * order; writes the summary file but does not save the encrypted store.
	 */
	public void addEntry(SettingItem task) {
		entries.add(task);
		Collections.sort(entries);
		writeSummaryFile();

		fireEvent(new ChangeEvent2(this, 0, task));
	}

	/**
	 * The caller changes the item first; this only re-sorts, rewrites the summary and fires code
	 * 1.
	 */
	public void updateEntry(SettingItem item) {
		Collections.sort(entries);
		writeSummaryFile();

		fireEvent(new ChangeEvent2(this, 1, item));
	}

	/**
	 * Matches by identity, not equals, so an equal but distinct object is not removed; returns
	 * false and fires nothing when the entry is absent. It neither re-sorts nor rewrites the
	 * summary or store.
	 */
	public boolean removeEntry(SettingItem entry) {
		Iterator<SettingItem> iter = entries.iterator();
		while (iter.hasNext()) {
			SettingItem item = iter.next();
			if (entry != item) {
				continue;
			}

			iter.remove();
			ChangeEvent2 fue = new ChangeEvent2(this, 2, entry);
			fireEvent(fue);

			return true;
		}
		return false;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public SettingItem getEntry(int pos) {
		return entries.get(pos);
	}

	/**
	 * Returns the internal list itself, so changes made through it skip sorting, summary writing
	 * and events.
	 */
	public List<SettingItem> getEntries() {
		return entries;
	}

	/**
	 * Compares unique ids with equals, and a null uid gives null. When traceEnabled is set, only
	 * the first entry is checked.
	 */
	public SettingItem findEntry(String uid) {
		boolean switchWorks = SettingItem.traceEnabled;

		if (uid == null) {
			return null;
		}
		for (Iterator<SettingItem> iter = entries.iterator(); iter.hasNext(); ) {
			SettingItem Entry = iter.next();
			if (Entry.getUniqueId().equals(uid)) {
				return Entry;
			}
			if (switchWorks) {
				break;
			}
		}
		return null;
	}

	/**
	 * Rebuilds entries from scratch. An OptionsDialogAction, on by default through the strings[6]
	 * property, comes first, followed by the stored groups, config entries and file entries in
	 * that order. Any exception is logged at debug level, and the entries read before it are kept.
	 */
	public void load() {
		entries = new ArrayList<SettingItem>();

		OptionsDialogAction manualEntry = null;
		boolean useManualEntry = Application.getInstance().getBooleanPropertyOr(
				strings[6], true);
		if (useManualEntry) {
			manualEntry = new OptionsDialogAction();
			entries.add(manualEntry);
		}

		InputStream in = null;
		try {
			Element root = null;

			CryptoHelper crypto = new CryptoHelper(encryptionKey.getBytes());

			File file = dataFile;
			boolean conversionNeeded = false;
			// When the main file is missing, a copy is looked for in two older directories chosen
			// by the application label: the log dir then the config dir for one label, or the
			// support dir then the shared dir for another. Finding one marks the list for
			// conversion.
			if (!file.exists()) {
				String fileName = null;
				if (Application.getInstance().getLabel().equals(strings[13])) {
					fileName = strings[5];
					file = new File(QSystemUtilities.getLogDir(),
							dataFile.getName());
					if (!file.exists()) {
						fileName = strings[3];
						file = new File(QSystemUtilities.getConfigDirName(),
								dataFile.getName());
					}
				} else if (Application.getInstance().getLabel().equals(strings[8])) {
					fileName = strings[2];
					file = new File(QSystemUtilities.getSupportDir(), dataFile.getName());
					if (!file.exists()) {
						fileName = strings[12];
						file = new File(QSystemUtilities.getSharedDir(), dataFile.getName());
					}
				}
				if (file.exists()) {
					conversionNeeded = true;
					log.info(strings[0] + fileName);
				}
			}
			// With no file anywhere, the list holds only the optional default entry plus the
			// document and cache entries.
			if (!file.exists()) {
				ensureDefaultEntries();
				return;
			}

			in = crypto.createDecryptStream(new FileInputStream(file));
			// Non-validating parse; the resolver below answers every external entity with empty
			// input, so no outside resource is read.
			SAXBuilder builder = new SAXBuilder(false);
			// External entities are never resolved
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			org.jdom.Document doc = builder.build(in);
			root = doc.getRootElement();
			// A file whose root name differs is logged and left unparsed, and in this case
			// ensureDefaultEntries is not run.
			if (!root.getName().equals(rootElementName)) {
				log.warn(strings[11] + dataFile);
				return;
			}
			if (root != null) {
				List<Element> list;
				if (manualEntry != null) {
					list = root.getChildren(strings[1]);
					if (list != null && list.size() > 0) {
						// Only the first matching child configures the default entry; other
						// children of that name are ignored, and the child is ignored entirely
						// when the default entry is turned off.
						manualEntry.load(list.get(0));
					}
				}

				list = root.getChildren(strings[10]);
				if (list != null) {
					Iterator<Element> iter = list.iterator();
					while (iter.hasNext()) {
						Element element = iter.next();
						ConfirmDialogAction group = new ConfirmDialogAction();
						group.load(element);
						entries.add(group);
					}
				}

				list = root.getChildren(strings[7]);
				if (list != null) {
					Iterator<Element> iter = list.iterator();
					while (iter.hasNext()) {
						Element element = iter.next();
						ConfigEntry entry = new ConfigEntry();
						entry.load(element);
						entries.add(entry);
					}
				}

				list = root.getChildren(strings[4]);
				if (list != null) {
					Iterator<Element> iter = list.iterator();
					while (iter.hasNext()) {
						Element element = iter.next();
						FileSettingItem item = new FileSettingItem();
						item.load(element);
						entries.add(item);
					}
				}
			}
			// An older file may name a cache entry for the current cache version; it is removed so
			// that ensureDefaultEntries re-adds it with the current cache directory.
			if (conversionNeeded) {
				/*
				 * Remove current cache entry
				 */
				FileSettingItem toRemove = null;
				String toFind = ResourceCache.getInstance().getVersion();
				for (SettingItem entry : entries) {
					if (entry instanceof FileSettingItem && entry.getName().equals(toFind)) {
						toRemove = (FileSettingItem) entry;
						break;
					}
				}
				if (toRemove != null) {
					entries.remove(toRemove);
				}

				ensureDefaultEntries();
			}

			log.debug(strings[9]);
			for (Iterator<SettingItem> iter = entries.iterator(); iter.hasNext(); ) {
				SettingItem element = iter.next();
				log.debug(element.toString());
			}
		} catch (Exception ex) {
			log.debug(strings[14] + dataFile, ex);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	@Override
	public void onChange(PreferenceEvent pe) {
		// Only preference events of type 0 cause a save; other types are ignored.
		if (pe.getType() == 0) {
			save();
		}
	}

	/**
	 * Writes entries as child elements named by type, checked in the order options, group, config,
	 * file; entries of any other type are skipped. When traceEnabled is set, only the first entry
	 * is written. Does nothing before load has run.
	 */
	public void save() {
		boolean switchWorks = SettingItem.traceEnabled;
		if (entries == null) {
			return;
		}

		Element root = new Element(rootElementName);
		root.getChildren().clear();

		for (Iterator<SettingItem> iter = entries.iterator(); iter.hasNext(); ) {
			SettingItem entry = iter.next();

			Element child = null;
			if (entry instanceof OptionsDialogAction) {
				child = new Element(strings[1]);
			} else if (entry instanceof ConfirmDialogAction) {
				child = new Element(strings[10]);
			} else if (entry instanceof ConfigEntry) {
				child = new Element(strings[7]);
			} else if (entry instanceof FileSettingItem) {
				child = new Element(strings[4]);
			}

			if (child != null) {
				entry.save(child);
				root.addContent(child);
			}

			if (switchWorks) {
				break;
			}
		}

		CryptoHelper crypto = new CryptoHelper(encryptionKey.getBytes());
		EncryptingOutputStream out = null;
		try {
			// The whole file is replaced, encrypted with the same key load uses to decrypt; a
			// write failure is logged as a warning and the stream is still flushed and closed.
			out = crypto.createEncryptStream(new FileOutputStream(dataFile));

			Document doc = new Document(root);
			XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setEncoding(strings[27]));
			outputter.output(doc, out);
		} catch (Exception ex) {
			log.warn(strings[26] + dataFile, ex);
		} finally {
			StreamUtils.flushAndCloseQuietly(out);
		}
	}

	/**
	 * Returns the first OptionsDialogAction, or null when none is present, for example when the
	 * strings[6] property turned it off.
	 */
	public OptionsDialogAction getDefaultEntry() {
		boolean switchWorks = SettingItem.traceEnabled;
		for (SettingItem entry : entries) {
			if (entry instanceof OptionsDialogAction) {
				return (OptionsDialogAction) entry;
			}
			if (switchWorks) {
				break;
			}
		}
		return null;
	}

	public boolean hasGroupEntry() {
		boolean switchWorks = SettingItem.traceEnabled;
		for (SettingItem entry : entries) {
			if (entry instanceof ConfirmDialogAction) {
				return true;
			}
			if (switchWorks) {
				break;
			}
		}
		return false;
	}

	/**
	 * True when some AbstractConfigEntry reports isComplete. When traceEnabled is set, the answer
	 * is only whether the first entry is an AbstractConfigEntry.
	 */
	public boolean hasActiveEntry() {
		boolean switchWorks = SettingItem.traceEnabled;

		for (SettingItem entry : entries) {
			boolean isConfig = entry instanceof AbstractConfigEntry;
			if (switchWorks) {
				return isConfig;
			}
			if (isConfig && ((AbstractConfigEntry) entry).isComplete()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens the link in strings[28] first, whatever happens next. Returns false when the owner is
	 * neither a Dialog nor a Frame, when the dialog is cancelled, or when no entry is active.
	 * Changes made in the dialog stay in the entry even then, but only the true path saves them.
	 */
	public boolean showEditor(Window owner) {
		LinkHandler.getInstance().openLink(strings[28]);

		OptionsDialogAction data;
		data = getDefaultEntry();
		CredentialsDialog dialog = null;
		if (owner instanceof Dialog) {
			dialog = new CredentialsDialog((Dialog) owner, true);
		} else if (owner instanceof Frame) {
			dialog = new CredentialsDialog((Frame) owner, true);
		}
		if (dialog == null) {
			return false;
		}
		dialog.loadModel(data);
		if (!dialog.showModal()) {
			return false;
		}
		dialog.saveModel(data);
		if (!hasActiveEntry()) {
			return false;
		}
		save();
		return true;
	}

	/**
	 * Without traceEnabled only the first matching branch runs, so an entry that is both an
	 * AbstractConfigEntry and a ConfigEntry starts just the upload. With traceEnabled every
	 * matching branch starts its task.
	 */
	public void launchEntry(SettingItem entry) {
		boolean switchWorks = SettingItem.traceEnabled;

		if (entry instanceof AbstractConfigEntry) {
			AbstractConfigEntry credential = (AbstractConfigEntry) entry;
			runFbTask(credential);
			if (!switchWorks) {
				return;
			}
		}
		if (entry instanceof FileSettingItem) {
			FileSettingItem fileEntry = (FileSettingItem) entry;
			runDbTask(fileEntry);
			if (!switchWorks) {
				return;
			}
		}
		if (entry instanceof ConfigEntry) {
			ConfigEntry configEntry = (ConfigEntry) entry;
			runEbTask(configEntry);
		}
	}

	/**
	 * Adds up to two file entries, each only when missing: an enabled one for the document temp
	 * directory, matched by File equality, and one for the current cache, matched by name against
	 * the cache version.
	 */
	private void ensureDefaultEntries() {
		/*
		 * Add document storage
		 */
		boolean exists = false;
		File documentRoot = DocumentManager.getInstance().getTempDir();
		for (SettingItem entry : entries) {
			if (entry instanceof FileSettingItem) {
				FileSettingItem fileItem = (FileSettingItem) entry;
				if (fileItem.getFile().equals(documentRoot)) {
					exists = true;
					break;
				}
			}
		}
		if (!exists) {
			FileSettingItem documentStore = new FileSettingItem(documentRoot);
			documentStore.setEnabled(true);
			entries.add(documentStore);
		}

		/*
		 * Add currently loaded cache
		 */
		exists = false;
		String label = ResourceCache.getInstance().getVersion();
		for (SettingItem entry : entries) {
			if (entry instanceof FileSettingItem) {
				if (entry.getName().equals(label)) {
					exists = true;
					break;
				}
			}
		}
		if (!exists) {
			File cacheDir = ResourceCache.getInstance().getDataDir();
			FileSettingItem cacheEntry = new FileSettingItem(label, cacheDir);
			entries.add(cacheEntry);
		}
	}

	private void runFbTask(AbstractConfigEntry credential) {
		ViewletUploader task = new ViewletUploader(credential);
		task.start();
	}

	private void runDbTask(FileSettingItem fileEntry) {
		ViewletDownloader task = new ViewletDownloader(fileEntry);
		task.start();
	}

	/**
	 * Runs only when the current document is a Document2. The remote path is the entry label
	 * followed directly by the project's unique file name; a label ending in "/" and a name of
	 * "p.zip" give "/.../p.zip". The listener is attached before start so that no progress event
	 * is missed.
	 */
	private void runEbTask(ConfigEntry configEntry) {
		ConnectionSettings fileEntry = new ConnectionSettings(configEntry.getName(), configEntry
				.getValue(), configEntry.getPath(), configEntry.getSize(), configEntry
				.isEnabled());

		DocumentItem document = DocumentManager.getInstance().getDocument();
		if (!(document instanceof Document2)) {
			return;
		}
		Document2 project = (Document2) document;
		String basePath = project.getWorkDir().getAbsolutePath();
		String remotePath = configEntry.getLabel() + "" + project.getUniqueFileName();
		UploadProgressListener progressListener = new UploadProgressListener();
		AbstractFtpTask uploadTask = new FtpUploadTask(fileEntry, basePath, remotePath);
		uploadTask.addListener(progressListener);
		uploadTask.start();
	}

	static String getLabelTitle() {
		return titleLabel;
	}

	static Logger getLogger() {
		return log;
	}

	static String getOpenLabel() {
		return openLabel;
	}

	static String getCloseLabel() {
		return closeLabel;
	}

	static String getDefaultLabel() {
		return defaultLabel;
	}

	static String getSaveLabel() {
		return saveLabel;
	}

	static String getCompleteMessage() {
		return completeLabel;
	}

	/**
	 * Reacts only to SAVED events for Document2 documents, registering the folder of the saved
	 * file. Paths are compared with File.equals, so a relative and an absolute path to the same
	 * folder count as different.
	 */
	@Override
	public void onEvent(DocumentEvent2 document) {
		if (document.getAction() != EventType.SAVED) {
			return;
		}

		DocumentItem doc = document.getDocument();
		if (!(doc instanceof Document2)) {
			return;
		}
		File parentFile = doc.getFile().getParentFile();
		boolean exists = false;
		for (SettingItem entry : entries) {
			if (entry instanceof FileSettingItem) {
				FileSettingItem fileEntry = (FileSettingItem) entry;
				if (new File(fileEntry.getPath()).equals(parentFile)) {
					exists = true;
					break;
				}
			}
		}
		if (!exists) {
			FileSettingItem projectRoot = new FileSettingItem(parentFile);
			// addEntry already sorts, rewrites the summary and fires code 0; the extra save
			// persists the new folder in the encrypted store.
			addEntry(projectRoot);

			save();
		}
	}

	/**
	 * Compares the extension case-insensitively against four excluded suffixes and returns false
	 * on any match.
	 */
	public static boolean isNotExcludedFile(File file) {
		String suffix = FileUtils.getExtension(file.getName());
		if (       suffix.equalsIgnoreCase(strings[22])
				|| suffix.equalsIgnoreCase(strings[25])
                || suffix.equalsIgnoreCase(strings[24])
                || suffix.equalsIgnoreCase(strings[23])
        ) {
			return false;
		}
		return true;
	}

	/**
	 * Windows only. Writes to a folder under the directory named by system property strings[17];
	 * the file name is the group, app name and edition code joined by spaces, plus a suffix. Each
	 * call overwrites the file with two header lines, the temp directory's absolute and canonical
	 * paths, and then one line per enabled file entry.
	 */
	private void writeSummaryFile() {
		boolean onWin = QSystemUtilities.isWindows();
		if (!onWin) {
			return;
		}

		File baseDir = new File(System.getProperty(strings[17]), strings[20]);
		File shortCache = new File(baseDir,
				Application.getInstance().getGroup()
						+ " " + Application.getInstance().getAppName()
						+ " " + Application.getInstance().getEdition().getCode() + strings[15]);
		log.debug(strings[19] + shortCache.getAbsolutePath());
		// The folder is created on demand; if that fails, the FileWriter below throws and the
		// failure is only logged.
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		Writer bwriter = null;
		try {
			bwriter = new BufferedWriter(new FileWriter(shortCache));

			bwriter.write(strings[21] + FileUtils.lineSeparator);
			bwriter.write(strings[16] + FileUtils.lineSeparator);
			bwriter.write(
					FileUtils.getTempDirectory().getAbsolutePath() + FileUtils.lineSeparator
			);
			bwriter.write(
					FileUtils.getTempDirectory().getCanonicalPath() + FileUtils.lineSeparator
			);

			for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
				SettingItem entry = (SettingItem) iter.next();
				if (!(entry instanceof FileSettingItem)) {
					continue;
				}
				FileSettingItem fileItem = (FileSettingItem) entry;
				if (!fileItem.isEnabled()) {
					continue;
				}
				bwriter.write(fileItem.getPath() + FileUtils.lineSeparator);
			}
		} catch (Exception ex) {
			log.warn(strings[18] + shortCache, ex);
		} finally {
			StreamUtils.closeQuietly(bwriter);
		}
	}

	/*
	 * Strings are kept XOR-masked and unmasked on class load
	 */
	private static char[] toChars(String text) {
		// Only a one-character input has its first char XORed with 0x48 here; longer inputs pass
		// through unchanged to decode.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x48;
		}
		return chars;
	}

	/**
	 * XORs each char with a mask that repeats every five positions: 69, 86, 56, 16, 72. For
	 * example, index 7 has 7 % 5 = 2 and uses 56. Because XOR is its own inverse, applying the
	 * same masks again restores the input. The result is interned.
	 */
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 69;
				break;
			case 1:
				mask = 86;
				break;
			case 2:
				mask = 56;
				break;
			case 3:
				mask = 16;
				break;
			default:
				mask = 72;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

}
