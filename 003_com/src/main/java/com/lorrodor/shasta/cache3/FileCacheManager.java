package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.document.DocumentType;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This is the centralized facility to which the components of the Application
 * go to save data and reload data.
 * The class is a singleton
 */
public class FileCacheManager {

	// the decoded key table, built before the other static members
	private final static String[] keys = decodeKeys();

	// BEGIN-INTERFACE

	private static final Logger log = DebugLog.getLogger(decodeXor(toCharArrayXor("")));

	/** The localized name, read from the resource manager */
	public final static String localizedName = QResourceManager.getInstance()
			.getString(decodeXor(toCharArrayXor("")));

	// Singleton instance construction
	private static final FileCacheManager instance = new FileCacheManager();

	/**
	 * Gets the singleton instance of FileCacheManager
	 *
	 * @return the instance of FileCacheManager
	 */
	public static FileCacheManager getInstance() {
		return instance;
	}// end getInstance()

	// private constructor, to initialize the singleton properly
	private FileCacheManager() {
		// We will track the application's version number
		int version = Application.getInstance().getLevel();
		// below version 1190, delete the cache dir when the stored version is
		// older than the current one
		if (version < 1190 && XmlPreferences.getInstance().getIntOrDefault(
				keys[10], 0) < version) {
			// delete the cache
			FileUtils.deleteContents(cacheDir);
			cacheDir.delete();
			// update the version property, for comparison in the future
			XmlPreferences.getInstance().setInt(keys[10], version);
		}
		if (!cacheDir.exists()) {// if no cache, create it, copying from the
			// default data folder
			if (!defaultDir.exists()) {
				Dialogs.showError(keys[12]);
			}
			FileUtils.copyDirectory(cacheDir, defaultDir);
		}

		// prepare the index directory
		indexDir = new File(cacheDir, keys[9]);
		if (!indexDir.exists())
			indexDir.mkdirs();// if no index dir, make it

		// prepare the queue directory
		queueDir = new File(cacheDir, keys[8]);
		if (!queueDir.exists())
			queueDir.mkdirs();// if no queue dir, make it

		// prepare the temporary work directory
		tempDir = new File(cacheDir, keys[7]);
		if (!tempDir.exists())
			tempDir.mkdirs();// if no temp dir, make it

		// prepare the export directory
		exportDir = new File(cacheDir, keys[11]);
		if (!exportDir.exists())
			exportDir.mkdirs();// if no export dir, make it

		// prepare the archive directory
		archiveDir = new File(cacheDir, keys[6]);
		if (!archiveDir.exists())
			archiveDir.mkdirs();// if no archive dir, make it

		// now , register the document types

		DocumentManager manager = DocumentManager.getInstance();
		manager.addHandler(FullSkinType.TYPE);
		manager.addHandler(ListIconSet.instance);
		manager.addHandler(TreeIconSet.instance);
		manager.addHandler(ButtonLayoutType.TYPE);
		manager.addHandler(HoverIconStateType.TYPE);
		manager.addHandler(ImageSkinType.TYPE);
		manager.addHandler(ToolbarIconSet.instance);
		manager.addHandler(CachedImageType.TYPE);

	}// end FileCacheManager()

	/** Gets the cache root directory */
	public File getCacheDir() {
		return cacheDir;
	}// end getCacheDir()

	/** Gets the default values directory */
	public File getDefaultDir() {
		return defaultDir;
	}// end getDefaultDir()

	/** Gets the queue directory */
	public File getQueueDir() {
		return queueDir;
	}// end getQueueDir()

	/** Gets the export directory */
	public File getExportDir() {
		return exportDir;
	}// end getExportDir()

	/** Gets the temporary work directory */
	public File getTempDir() {
		return tempDir;
	}// end getTempDir()

	/** Gets the archive directory */
	public File getArchiveDir() {
		return archiveDir;
	}// end getArchiveDir()

	public String getLocalizedName() {
		return localizedName;
	}// end getLocalizedName()

	public ButtonLayout getSettings() {
		if (settings == null) {// initialize to default, from cache dir
			settings = (ButtonLayout) loadCachedEntry(keys[0], ButtonLayoutType.TYPE);
		}
		return settings;
	}// end getSettings()

	public NormalIconState getTheme() {
		if (theme == null) {// initialize to default, from cache dir
			theme = (NormalIconState) loadCachedEntry(keys[14],
					ListIconSet.instance);
		}
		return theme;
	}// end getTheme()

	public FullSkin getLayout() {
		if (layout == null) {// initialize to default, from cache dir
			layout = (FullSkin) loadCachedEntry(keys[19], FullSkinType.TYPE);
		}
		return layout;
	}// end getLayout()

	public HoverIconState getArchive() {
		if (archive == null) {// initialize to default, from cache dir
			archive = (HoverIconState) loadCachedEntry(keys[15], HoverIconStateType.TYPE);
		}
		return archive;
	}// end getArchive()

	public ComponentSkin getPageCache() {
		if (pageCache == null) {// initialize to default, from cache dir
			pageCache = (ComponentSkin) loadCachedEntry(keys[16],
					TreeIconSet.instance);
		}
		return pageCache;
	}// end getPageCache()

	public ImageSkin getImages() {
		if (images == null) {// initialize to default, from cache dir
			images = (ImageSkin) loadCachedEntry(
					keys[4], ImageSkinType.TYPE);
		}
		return images;
	}// end getImages()

	public FontIconSkin getHistory() {
		if (history == null) {// initialize to default, from cache dir
			history = (FontIconSkin) loadCachedEntry(
					keys[3], ToolbarIconSet.instance);
		}
		return history;
	}// end getHistory()

	public CachedImage getQueue() {
		if (queue == null) {// initialize to default, from cache dir
			queue = (CachedImage) loadCachedEntry(keys[17],
					CachedImageType.TYPE);
		}
		return queue;
	}// end getQueue()

	// Each of these getters loads the list of entries from the index
	// directory (the queue directory for the queue), skipping the file of the
	// 'current' entry, and adds the 'current' entry as first element of the
	// list.

	public List<ButtonLayout> getSettingsList() {
		if (settingsList == null) {
			settingsList = loadEntries(indexDir, ButtonLayoutType.TYPE,
					getSettings().getFile());
			settingsList.addFirst(getSettings());
		}
		return settingsList;
	}// end getSettingsList()

	public List<FullSkin> getLayoutList() {
		if (layoutList == null) {
			layoutList = loadEntries(indexDir, FullSkinType.TYPE,
					getLayout().getFile());
			layoutList.addFirst(getLayout());
		}
		return layoutList;
	}// end getLayoutList()

	public List<HoverIconState> getArchiveList() {
		if (archiveList == null) {
			archiveList = loadEntries(indexDir, HoverIconStateType.TYPE,
					getArchive().getFile());
			archiveList.addFirst(getArchive());
		}
		return archiveList;
	}// end getArchiveList()

	public List<NormalIconState> getThemeList() {
		if (themeList == null) {
			themeList = loadEntries(indexDir, ListIconSet.instance,
					getTheme().getFile());
			themeList.addFirst(getTheme());
		}
		return themeList;
	}// end getThemeList()

	public List<ComponentSkin> getPageList() {
		if (pageList == null) {
			pageList = loadEntries(indexDir, TreeIconSet.instance,
					getPageCache().getFile());
			pageList.addFirst(getPageCache());
		}//if
		return pageList;
	}// end getPageList()

	public List<ImageSkin> getImageList() {
		if (imageList == null) {
			imageList = loadEntries(indexDir, ImageSkinType.TYPE,
					getImages().getFile());
			imageList.addFirst(getImages());
		}//if
		return imageList;
	}// end getImageList()

	public List<FontIconSkin> getHistoryList() {
		if (historyList == null) {
			historyList = loadEntries(indexDir, ToolbarIconSet.instance,
					getHistory().getFile());
			historyList.addFirst(getHistory());
		}//if
		return historyList;
	}// end getHistoryList()

	public List<CachedImage> getQueueList() {
		if (queueList == null) {
			queueList = loadEntries(queueDir, CachedImageType.TYPE,
					getQueue().getFile());
			queueList.addFirst(getQueue());
		}
		return queueList;
	}// end getQueueList()

	/**
	 * enqueues a cached image entry in the publication queue
	 *
	 * @param newEntry
	 *            the cached image to enqueue
	 */
	public void enqueue(CachedImage newEntry) {
		boolean flag = SkinBase.debugMode;
		// start by presuming the requested filename:
		String filename = newEntry.getFileName();

		File file = new File(queueDir, filename);
		if (file.exists()) {// avoid file name collision
			filename = FileUtils.removeExtension(filename);
			// try numeric postfixes until an unused file name is found
			for (int i = 2; i < Integer.MAX_VALUE; i++) {
				file = new File(queueDir, filename + Integer.toString(i) + ""
						+ newEntry.getDocumentType().getExtension());
				// when the flag is set, a colliding entry is not saved
				if (flag)
					return;
				if (!file.exists())
					break;
			}
		} // if (file.exists())
			// now save it
		try {
			newEntry.saveTo(file);
			newEntry.setTask((Task) null);
		} catch (Exception ex) {
			log.error(keys[18] + file);
			return;
		}
		// now, enqueue; a list not loaded yet picks the saved file up when it is loaded
		if (queueList != null) {
			queueList.add(newEntry);
		}
	}// end enqueue(CachedImage)

	// ---------------- implementation ----------------

	// the 'root' of the application's cache
	private File cacheDir = new File(QSystemUtilities.getUserDocumentsDir(),
			keys[13]);

	// the folder which hosts the default files to initialize the cache
	private File defaultDir = new File(QSystemUtilities.getRootDir(),
			keys[5]);

	// the index directory, scanned for the entries of each document type
	private File indexDir;

	// the queue directory, holding the enqueued cached images
	private File queueDir;

	// the temporary work directory
	private File tempDir;

	// the place to put the exported files
	private File exportDir;

	// the archive directory
	private File archiveDir;

	/**
	 * the currently loaded settings entry, loaded on demand from the cache
	 * directory
	 */
	private ButtonLayout settings;

	/**
	 * the currently loaded layout entry, loaded on demand from the cache
	 * directory
	 */
	private FullSkin layout;
	private HoverIconState archive;
	private NormalIconState theme;
	private ComponentSkin pageCache;
	private ImageSkin images;
	private FontIconSkin history;
	private CachedImage queue;

	/**
	 * the settings entries found under the 'index' directory from the
	 * application cache folder (parsed and deserialized as a list), with the
	 * current one first
	 */
	private LinkedList<ButtonLayout> settingsList;
	private LinkedList<FullSkin> layoutList;
	private LinkedList<HoverIconState> archiveList;
	private LinkedList<NormalIconState> themeList;
	private LinkedList<ComponentSkin> pageList;
	private LinkedList<ImageSkin> imageList;
	private LinkedList<FontIconSkin> historyList;
	private LinkedList<CachedImage> queueList;

	// loads one entry from the cache directory, copying it from the default
	// directory first if it is missing
	private DocumentItem loadCachedEntry(String directory, DocumentType type) {
		// first, build file names for the cached directory, and the default
		// directory
		String filename = directory + "" + type.getExtension2();
		File file = new File(cacheDir, filename);
		// if the file doesn't exist yet: copy the one from default dir
		if (!file.exists()) {
			File defaultFile = new File(defaultDir, filename);
			try {
				FileUtils.copyFile(file, defaultFile);
			} catch (Exception ex) {
				log.error(keys[21] + filename, ex);
			}
		}
		// then, decode the xml data file from the cache
		InputStream xmlStream = null;
		try {
			DocumentItem entry = type.createDocument();
			entry.loadFile(null, file);
			return entry;
		} catch (Exception ex) {
			RuntimeException exp = new RuntimeException(keys[20]
					+ file.getAbsolutePath(), ex);
			throw exp;
		} finally {
			StreamUtils.closeQuietly(xmlStream);
		}// try/finally
	}// end loadCachedEntry()

	// open the given directory, and load all the files accepted by the given
	// document type, except the excluded one
	private LinkedList loadEntries(File directory, DocumentType type,
			File flagExclusion) {
		// when the flag is set, only the first file is scanned
		boolean flag = SkinBase.debugMode;
		LinkedList result = new LinkedList();
		if (!directory.exists())
			return result;// empty list

		// get the full list of files included
		File[] list = directory.listFiles();

		// scan the file list, deserialize and load each and every entry
		for (int i = 0; i < list.length; i++) {
			File file = list[i];
			if (file.isFile() && type.acceptsFile(file)
					&& !file.equals(flagExclusion)) {// ordinary entry
				try {
					DocumentItem entry = loadEntry(file, type);
					result.add(entry);
				} catch (Throwable ex) {// in case of corrupted files,
					// delete them, and log:
					String message = keys[2] + file.getAbsolutePath()
							+ keys[1];
					FileCacheManager.log.error(message);
					file.delete();
				}// try/catch(Throwable)
			}// if
			if (flag)
				return result;
		}// for
		return result;
	}// end loadEntries()

	// loads one single item from the given xml file, using the given document
	// type
	private DocumentItem loadEntry(File file, DocumentType type)
			throws Exception {
		DocumentItem entry = type.createDocument();
		entry.loadFile(null, file);
		return entry;
	}// end loadEntry()

	private static String[] decodeKeys() {
		String[] keys = new String[22];
		keys[0] = decodeXor(toCharArrayXor(""));
		keys[1] = decodeXor(toCharArrayXor(""));
		keys[2] = decodeXor(toCharArrayXor(""));
		keys[3] = decodeXor(toCharArrayXor(""));
		keys[4] = decodeXor(toCharArrayXor(""));
		keys[5] = decodeXor(toCharArrayXor(""));
		keys[6] = decodeXor(toCharArrayXor(""));
		keys[7] = decodeXor(toCharArrayXor(""));
		keys[8] = decodeXor(toCharArrayXor(""));
		keys[9] = decodeXor(toCharArrayXor(""));
		keys[10] = decodeXor(toCharArrayXor(""));
		keys[11] = decodeXor(toCharArrayXor(""));
		keys[12] = decodeXor(toCharArrayXor(""));
		keys[13] = decodeXor(toCharArrayXor(""));
		keys[14] = decodeXor(toCharArrayXor(""));
		keys[15] = decodeXor(toCharArrayXor(""));
		keys[16] = decodeXor(toCharArrayXor(""));
		keys[17] = decodeXor(toCharArrayXor(""));
		keys[18] = decodeXor(toCharArrayXor(""));
		keys[19] = decodeXor(toCharArrayXor(""));
		keys[20] = decodeXor(toCharArrayXor(""));
		keys[21] = decodeXor(toCharArrayXor(""));
		return keys;
	}// end decodeKeys()

	private static char[] toCharArrayXor(String toXor) {
		char[] ca = toXor.toCharArray();
		if (ca.length== 1) {
			ca[0]^=((char)0x4A);
		}//if
		return ca;
	}//end toCharArrayXor(String)
        
	private static String decodeXor(char[] s) {
		int n = s.length;
		for (int i = 0; i < n; i++) {
			switch (i % 5) {
				case 0:
					s[i] = (char) (s[i] ^ 0x5e);
					break;
				case 1:
					s[i] = (char) (s[i] ^ 0x1e);
					break;
				case 2:
					s[i] = (char) (s[i] ^ 0x1a);
					break;
				case 3:
					s[i] = (char) (s[i] ^ 0x4c);
					break;
				default:
					s[i] = (char) (s[i] ^ 0x4a);
					break;
			}
		}//for
		return new String(s).intern();
	}//end decodeXor(char[])
}// end class FileCacheManager
//------------- end of file -----------------
