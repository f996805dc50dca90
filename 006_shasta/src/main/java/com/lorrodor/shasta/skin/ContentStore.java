/*
 * Sets up a per-user content folder from a default folder, creates its subfolders, registers the
 * document kinds with DocumentManager, and serves the documents stored there. The single instance
 * is built during class initialisation, after the string table it reads. Each kind has one default
 * item, which is copied from the default folder if the user lacks it and then loaded. Each kind
 * also has a list that is scanned from disk on the first call and cached after that. Archives live
 * in their own folder and can be added at run time through addArchive.
 */
package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtil;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This singleton sets up the user's content folder from the default one,
 * registers the document types and loads and lists the documents of each type.
 */

public class ContentStore {

	private static final Logger LOG = DebugLog.getLogger(fromXorChars(toXorChars("")));

	public static final String localizedName = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

	/**
	 * The instance is created eagerly when the class initialises, so this never returns null once
	 * the class has loaded.
	 */
	public static ContentStore getInstance() {
		return instance;
	}

	// * PUBLIC

	public File getUserCacheDir() {
		return this.userCacheDir;
	}

	public File getDefaultCacheDir() {
		return this.defaultCacheDir;
	}

	public File getDocumentsDir() {
		return this.documentsDir; // subfolder of the user cache directory
	}

	public File getThumbnailsDir() {
		return this.thumbnailsDir; // subfolder of the user cache directory
	}

	public File getImagesDir() {
		return this.imagesDir; // subfolder of the user cache directory
	}

	public File getTilesDir() {
		return this.tilesDir; // subfolder of the user cache directory
	}

	public File getTempDir() {
		return this.tempDir; // subfolder of the user cache directory
	}

	public String getLocalizedName() {
		return ContentStore.localizedName;
	}

	/**
	 * Loads the item on the first call and returns the same object afterwards; a load failure
	 * surfaces as the RuntimeException from loadOrCopyItem, and the field stays null so the next
	 * call tries again.
	 */
	public SkinLayout getPageCache() {
		if (this.pageCache == null)
			this.pageCache = (SkinLayout)loadOrCopyItem(decodedStrings[0], ItemSource.INSTANCE);
		return this.pageCache;	
	}

	public StandardImageSet getThumbnailCache() {
		if (this.thumbnailCache == null)
			this.thumbnailCache = (StandardImageSet)loadOrCopyItem(decodedStrings[17], LinkButtonKind.INSTANCE);
		return this.thumbnailCache;	
	}

	public PanelSkin getThemeCache() {
		if (this.themeCache == null)
			this.themeCache = (PanelSkin)loadOrCopyItem(decodedStrings[6], PanelSkinKind.INSTANCE);
		return this.themeCache;	
	}

	public AltImageSet getTileCache() {
		if (this.tileCache == null)
			this.tileCache = (AltImageSet)loadOrCopyItem(decodedStrings[22], AltImageSetKind.INSTANCE);
		return this.tileCache;	
	}

	public SkinSettings getImageCache() {
		if (this.imageCache == null)
			this.imageCache = (SkinSettings)loadOrCopyItem(decodedStrings[2], MenuButtonKind.INSTANCE);
		return this.imageCache;	
	}

	public ImageSkin getDocumentCache() {
		if (this.documentCache == null)
			this.documentCache = (ImageSkin)loadOrCopyItem(decodedStrings[19], ImageSkinKind.INSTANCE);
		return this.documentCache;	
	}

	public ButtonSkin getBookmarkCache() {
		if (this.bookmarkCache == null)
			this.bookmarkCache = (ButtonSkin)loadOrCopyItem(decodedStrings[5], PlainButtonKind.INSTANCE);
		return this.bookmarkCache;	
	}

	public CachedImage getArchiveCache() {
		if (this.archiveCache == null)
			this.archiveCache = (CachedImage)loadOrCopyItem(decodedStrings[18], CachedImageKind.INSTANCE);
		return this.archiveCache;	
	}

	/**
	 * Built once. The default item's file is left out of the scan and the cached item is put at
	 * index 0 instead, so the same file is never listed twice. Later changes on disk are not
	 * picked up, and callers get the live list, not a copy.
	 */
	public List<SkinLayout> listPages() {
		if (this.pageList == null) {
			this.pageList = scanFiles(this.itemsDir, ItemSource.INSTANCE, getPageCache().getFile());
			this.pageList.addFirst(getPageCache());
		}
		return this.pageList;
	}

	public List<PanelSkin> listThemes() {
		if (this.themeList == null) {
			this.themeList = scanFiles(this.itemsDir, PanelSkinKind.INSTANCE, getThemeCache().getFile());
			this.themeList.addFirst(getThemeCache());
		}
		return this.themeList;
	}

	public List<AltImageSet> listTiles() {
		if (this.tileList == null) {
			this.tileList = scanFiles(this.itemsDir, AltImageSetKind.INSTANCE, getTileCache().getFile());
			this.tileList.addFirst(getTileCache());
		}
		return this.tileList;
	}

	public List<StandardImageSet> listThumbnails() {
		if (this.thumbnailList == null) {
			this.thumbnailList = scanFiles(this.itemsDir, LinkButtonKind.INSTANCE, getThumbnailCache().getFile());
			this.thumbnailList.addFirst(getThumbnailCache());
		}
		return this.thumbnailList;
	}

	public List<SkinSettings> listImages() {
		if (this.imageList == null) {
			this.imageList = scanFiles(this.itemsDir, MenuButtonKind.INSTANCE, getImageCache().getFile());
			this.imageList.addFirst(getImageCache());
		}
		return this.imageList;
	}

	public List<ImageSkin> listDocuments() {
		if (this.documentList == null) {
			this.documentList = scanFiles(this.itemsDir, ImageSkinKind.INSTANCE, getDocumentCache().getFile());
			this.documentList.addFirst(getDocumentCache());
		}
		return this.documentList;
	}

	public List<ButtonSkin> listBookmarks() {
		if (this.bookmarkList == null) {
			this.bookmarkList = scanFiles(this.itemsDir, PlainButtonKind.INSTANCE, getBookmarkCache().getFile());
			this.bookmarkList.addFirst(getBookmarkCache());
		}
		return this.bookmarkList;
	}

	/**
	 * Unlike the other lists, this one scans documentsDir rather than itemsDir, because addArchive
	 * saves archives there.
	 */
	public List<CachedImage> listArchives() {
		if (this.archiveList == null) {
			this.archiveList = scanFiles(this.documentsDir, CachedImageKind.INSTANCE, getArchiveCache().getFile());
			this.archiveList.addFirst(getArchiveCache());
		}
		return this.archiveList;
	}

	/**
	 * Saves the archive into documentsDir, renaming it when the name is already taken. If the save
	 * fails, the error is logged and the archive is not added to the list, but its file has
	 * already been set.
	 */
	public void addArchive(CachedImage archive) {
		String name = archive.getName();
		File file = new File(this.documentsDir, name);
		if (file.exists()) {
			String baseName = FileUtils.removeExtension(name);
			// find the first free numbered file name
			for (int i = 2; i < Integer.MAX_VALUE; i++) {
				// Example: if "a.x" exists, the base name "a" is tried as "a2", then "a3", and so
				// on, each followed by the type's getExtension2, until a name is free.
				file = new File(this.documentsDir, baseName + Integer.toString(i) + "" + archive.getType().getExtension2());
				if (file.exists() == false)
					break;
			}
		}
			
		try {
			archive.setFile(file);
			archive.save(null);
		}
		catch (Exception e) {
			LOG.error(decodedStrings[1]+ file);
			return;
		}

		// a list not loaded yet picks the saved file up when it is loaded
		if (this.archiveList != null) {
			this.archiveList.add(archive);
		}
	}

	// * PRIVATE

	private File userCacheDir = new File(QSystemUtilities.getUserDocumentsDir(), decodedStrings[16]);
	/**
	 * Holds the source files for the copy made in the constructor and in loadOrCopyItem.
	 */
	private File defaultCacheDir = new File(QSystemUtilities.getRootDir(), decodedStrings[13]); // this folder will be copied from

	/**
	 * Holds the files of every kind except archives; the list methods scan it.
	 */
	private File itemsDir;
	private File documentsDir;
	private File thumbnailsDir;
	private File imagesDir;
	private File tilesDir;
	private File tempDir;

	/**
	 * Each of these is null until its getter first loads it.
	 */
	private SkinLayout pageCache;
	private StandardImageSet thumbnailCache;
	private PanelSkin themeCache;
	private AltImageSet tileCache;
	private SkinSettings imageCache;
	private ImageSkin documentCache;
	private ButtonSkin bookmarkCache;
	private CachedImage archiveCache;
	/**
	 * Each of these is null until its list method first builds it.
	 */
	private LinkedList<SkinLayout> pageList;
	private LinkedList<StandardImageSet> thumbnailList;
	private LinkedList<PanelSkin> themeList;
	private LinkedList<AltImageSet> tileList;
	private LinkedList<SkinSettings> imageList;
	private LinkedList<ImageSkin> documentList;
	private LinkedList<ButtonSkin> bookmarkList;
	private LinkedList<CachedImage> archiveList;

	/**
	 * Runs once, from the static initialiser. The steps must run in this order: the copy fills
	 * userCacheDir before the subfolders are made inside it, and the types are registered before
	 * any item is loaded through them.
	 */
	private ContentStore() {

		// 1. Make a new copy from the default project

		int revision = Application.getInstance().getMode();
		// The stored value defaults to 0, so on a first run any mode above 0 triggers the copy.
		// Example: stored 2 and mode 3 means the copy runs and 3 is stored; stored 3 and mode 3
		// skips it unless the folder is missing.
		int currentRevision = PreferenceStore.getInstance().getIntOrDefault(decodedStrings[14], 0);
		if (revision > currentRevision || this.userCacheDir.exists() == false) {
			if (this.defaultCacheDir.exists() == false)
				Dialogs.showError(decodedStrings[7]);
			FileUtils.copyDirectoryContents(this.userCacheDir, this.defaultCacheDir, false);
			PreferenceStore.getInstance().setInt(decodedStrings[14], revision);
		}

		// 2. Make sure all subfolders exist

		this.itemsDir = new File(this.userCacheDir, decodedStrings[8]);
		// Creates any folder the copied content did not include, so the getters always return
		// paths whose folders were created at start-up.
		if (this.itemsDir.exists() == false)
			this.itemsDir.mkdirs();

		this.documentsDir = new File(this.userCacheDir, decodedStrings[10]);
		if (this.documentsDir.exists() == false)
			this.documentsDir.mkdirs();

		this.imagesDir = new File(this.userCacheDir, decodedStrings[12]);
		if (this.imagesDir.exists() == false)
			this.imagesDir.mkdirs();

		this.thumbnailsDir = new File(this.userCacheDir, decodedStrings[11]);
		if (this.thumbnailsDir.exists() == false)
			this.thumbnailsDir.mkdirs();

		this.tilesDir = new File(this.userCacheDir, decodedStrings[9]);
		if (this.tilesDir.exists() == false)
			this.tilesDir.mkdirs();

		this.tempDir = new File(this.userCacheDir, decodedStrings[15]);
		if (this.tempDir.exists() == false)
			this.tempDir.mkdirs();

		// 3. Register the file types

		DocumentManager manager = DocumentManager.getInstance();
		// Registers the same eight kinds that the getters and scans use.
		manager.addFileType(PanelSkinKind.INSTANCE);
		manager.addHandler(LinkButtonKind.INSTANCE);
		manager.addHandler(MenuButtonKind.INSTANCE);
		manager.addFileType(ItemSource.INSTANCE);
		manager.addFileType(AltImageSetKind.INSTANCE);
		manager.addFileType(ImageSkinKind.INSTANCE);
		manager.addHandler(PlainButtonKind.INSTANCE);
		manager.addFileType(CachedImageKind.INSTANCE);
	}

	/**
	 * Returns an empty list when the folder is missing. Otherwise it loads every plain file that
	 * the kind accepts, except the file passed as omit.
	 */
	private LinkedList scanFiles(File parent, DocumentType kind, File omit) {
		LinkedList list = new LinkedList();
		if (parent.exists() == false)
			return list;
		for (File file : parent.listFiles()) {
			if (file.isFile() == false || kind.acceptsFile(file) == false || file.equals(omit))
				continue;
			try {
				list.add(loadFile(file, kind));
			}
			catch (Throwable t) {
				LOG.error(decodedStrings[3]+ file.getAbsolutePath() + decodedStrings[4]);
				// A file that fails to load, even with an Error, is logged and then deleted, so it
				// is not retried on a later scan.
				file.delete();
			}
		}
		return list;
	}

	/**
	 * Makes a new document from the kind and fills it from the file. Any exception reaches the
	 * caller unchanged.
	 */
	private DocumentItem loadFile(File file, DocumentType kind) throws Exception {
		DocumentItem node = kind.createDocument();
		node.loadFile(null, file);
		return node;
	}

	/**
	 * The file name is the name plus the kind's getExtension2. A failed copy is only logged;
	 * loading then goes ahead against the user file and, if that fails, throws an unchecked
	 * exception naming the path.
	 */
	private DocumentItem loadOrCopyItem(String name, DocumentType kind) {
		String fileName = name + "" + kind.getExtension2();
		File userFile = new File(this.userCacheDir, fileName);
		if (userFile.exists() == false) {
			File defaultFile = new File(this.defaultCacheDir, fileName);
			try {
				FileUtils.copyFile(userFile, defaultFile);
			}
			catch (Exception e) {
				LOG.error(decodedStrings[21]+ fileName, e);
			}
		}
		InputStream stream = null;
		try {
			DocumentItem node = kind.createDocument();
			node.loadFile(null, userFile);
			return node;
		}
		catch (Exception e) {
			throw new RuntimeException(decodedStrings[20]+ userFile.getAbsolutePath(), e);
		}
		finally {
			StreamUtil.closeQuietly(stream);
		}
	}

	/**
	 * Filled by the static block below. Every instance field and the constructor index into it, so
	 * it must be assigned before the instance is created.
	 */
	private static final String[] decodedStrings;

	static {
		// Each entry passes through toXorChars and then fromXorChars, the same path used for the
		// LOG and localizedName strings above.
		String[] xorStrings = {
				"", // 0
				"", // 1
				"", // 2
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"", // 10
				"",
				"",
				"",
				"", // 14
				"", // 15
				"",
				"", // 17
				"",
				"",
				"",
				"",
				""
		};

		String[] decodedValues = new String[xorStrings.length];
		for (int i = 0; i < xorStrings.length; i++) {
			decodedValues[i] = fromXorChars(toXorChars(xorStrings[i]));
		}
		decodedStrings = decodedValues;
	}

	// created after the string table, which the instance fields and constructor need
	private static final ContentStore instance = new ContentStore();

	// decodes the obfuscated string table
	private static char[] toXorChars(String input) {
		// Only a string of exactly one char is changed here, by XOR with 0x2f; strings of any
		// other length come back as plain char arrays.
		char[] output = input.toCharArray();
		if (output.length == 1) {
			output[0] = (char)(output[0] ^ 0x2f);
		}
		return output;
	}

	private static String fromXorChars(char[] data) {
		char[] key = new char[] { 'J', '$', 'G', (char) 29, '/' };
		int i = 0;
		int length = data.length;
		while (i < length) {
			// The five-char key repeats over the data. Example: the char at index 7 is XORed with
			// key[7 % 5], which is key[2], 'G'. Applying XOR with the same key twice gives back
			// the input.
			data[i] = (char)(data[i] ^ key[i % key.length]);
			i++;
		}
		// The result is interned, so equal results share one String instance.
		return new String(data).intern();
	}
}
