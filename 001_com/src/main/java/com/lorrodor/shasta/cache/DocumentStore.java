/*
 * Manages the user's document folders and the items loaded from them, as a single instance created
 * during class initialization. The constructor picks a base directory under the user's documents
 * folder and copies the bundled content again when the stored CacheMetadata is missing, unreadable
 * or different from the running application's. It then creates six subdirectories and registers
 * eight document types with DocumentManager. Each getCached method loads one named item on first
 * use, and each list getter pairs that item with same-type files from a subdirectory. addItem
 * saves new CachedBitmap items to the secondary directory.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public final class DocumentStore {
	/**
	 * Name of the CacheMetadata file kept in the base directory.
	 */
	public static final String metadataFileName;
	public static final String appTitle;
	public static final String appTitleSuffix;
	/**
	 * Directory names, resource names and log texts, indexed as the code below uses them; filled
	 * in the static block.
	 */
	private static final String[] strings;
	private static final Logger logger;
	/**
	 * Created last in the static block, after every string the constructor and
	 * CopyProgressListener read.
	 */
	private static final DocumentStore instance;
	private File baseDirectory;
	private File bundledDirectory;
	private File dataDirectory;
	private File layoutDirectory;
	private File scriptDirectory;
	private File soundDirectory;
	/**
	 * primaryDirectory feeds every list except the level list, which reads secondaryDirectory.
	 */
	private File primaryDirectory;
	private File secondaryDirectory;
	/**
	 * Each of these is loaded by its getter on first call and kept for later calls.
	 */
	private Config cachedLayout;
	private SkinImages cachedImage;
	private AltIconSet cachedStyle;
	private StandardIconSet cachedScript;
	private ButtonSkin cachedFont;
	private ImageSource cachedSound;
	private ItemSource cachedTheme;
	private CachedBitmap cachedLevel;
	/**
	 * Each list is built on first request and holds the matching cached item first, followed by
	 * the other accepted files found on disk.
	 */
	private LinkedList<Config> layoutList;
	private LinkedList<SkinImages> imageList;
	private LinkedList<AltIconSet> styleList;
	private LinkedList<StandardIconSet> scriptList;
	private LinkedList<ButtonSkin> fontList;
	private LinkedList<ImageSource> soundList;
	private LinkedList<ItemSource> themeList;
	private LinkedList<CachedBitmap> levelList;

	public static DocumentStore getInstance() {
		return instance;
	}

	private DocumentStore() {
		// On Mac the base directory uses strings[3], elsewhere strings[2]; both sit under the user
		// documents directory.
		if (com.lorrodor.yodeler.util.QSystemUtilities.isMacSystem()) {
			this.baseDirectory = new File(QSystemUtilities.getUserDocumentsDir(), strings[3]);
		} else {
			this.baseDirectory = new File(QSystemUtilities.getUserDocumentsDir(), strings[2]);
		}
		this.bundledDirectory = new File(QSystemUtilities.getRootDir(), strings[1]);
		// Stays 1 unless the metadata file exists, loads and equals the running application's
		// metadata; any other outcome leads to a new copy.
		int needsUpdate = 1;
		File metadataFile = new File(this.baseDirectory, metadataFileName);
		CacheMetadata currentMetadata = new CacheMetadata(BaseApplication.getInstance());
		if (this.baseDirectory.exists() && metadataFile.exists()) {
			CacheMetadata storedMetadata = new CacheMetadata();
			if (storedMetadata.load(metadataFile) && currentMetadata.equals(storedMetadata)) {
				needsUpdate = 0;
			}
		}
		if (needsUpdate != 0) {
			// A missing bundled directory only shows an error; the copy and the metadata save
			// still run afterwards.
			if (!this.bundledDirectory.exists()) {
				Dialogs.showError(strings[0]);
			}
			FileUtils.copyDirectoryContents(this.baseDirectory, this.bundledDirectory, true, new CopyProgressListener(this));
			// Saving after the copy lets the next start find matching metadata and skip the copy.
			// The boolean result is ignored, so after a failed save the copy runs again on the
			// next start.
			currentMetadata.save(metadataFile);
		}
		// Each subdirectory is created with mkdirs only when absent, so existing content is left
		// in place.
		this.primaryDirectory = new File(this.baseDirectory, strings[8]);
		if (!this.primaryDirectory.exists()) {
			this.primaryDirectory.mkdirs();
		}
		this.secondaryDirectory = new File(this.baseDirectory, strings[4]);
		if (!this.secondaryDirectory.exists()) {
			this.secondaryDirectory.mkdirs();
		}
		this.dataDirectory = new File(this.baseDirectory, strings[5]);
		if (!this.dataDirectory.exists()) {
			this.dataDirectory.mkdirs();
		}
		this.layoutDirectory = new File(this.baseDirectory, strings[6]);
		if (!this.layoutDirectory.exists()) {
			this.layoutDirectory.mkdirs();
		}
		this.scriptDirectory = new File(this.baseDirectory, strings[9]);
		if (!this.scriptDirectory.exists()) {
			this.scriptDirectory.mkdirs();
		}
		this.soundDirectory = new File(this.baseDirectory, strings[7]);
		if (!this.soundDirectory.exists()) {
			this.soundDirectory.mkdirs();
		}
		// Registers the same eight document types that the getCached methods and list getters load
		// with.
		DocumentManager documentManager = DocumentManager.getInstance();
		documentManager.addHandler(ImageDescriptor.instance);
		documentManager.addHandler(StandardTypes.instance);
		documentManager.addHandler(ButtonSkinTypes.instance);
		documentManager.addHandler(MouseHandler.instance);
		documentManager.addHandler(AltTypes.instance);
		documentManager.addHandler(ImageSourceTypes.instance);
		documentManager.addHandler(DefaultResources.INSTANCE);
		documentManager.addHandler(ImageTypes.instance);
	}

	public File getBaseDirectory() {
		return this.baseDirectory;
	}

	public File getBundledDirectory() {
		return this.bundledDirectory;
	}

	public File getSecondaryDirectory() {
		return this.secondaryDirectory;
	}

	public File getLayoutDirectory() {
		return this.layoutDirectory;
	}

	public File getDataDirectory() {
		return this.dataDirectory;
	}

	public File getScriptDirectory() {
		return this.scriptDirectory;
	}

	public File getSoundDirectory() {
		return this.soundDirectory;
	}

	public String getAppTitle() {
		return appTitle;
	}

	/**
	 * Loads strings[19] through MouseHandler on first call. loadNamedItem throws RuntimeException
	 * when the file cannot be loaded; the field then stays null, so the next call tries again.
	 */
	public Config getCachedLayout() {
		if (this.cachedLayout == null) {
			this.cachedLayout = (Config) this.loadNamedItem(strings[19], MouseHandler.instance);
		}
		return this.cachedLayout;
	}

	public StandardIconSet getCachedScript() {
		if (this.cachedScript == null) {
			this.cachedScript = (StandardIconSet) this.loadNamedItem(strings[17], StandardTypes.instance);
		}
		return this.cachedScript;
	}

	public SkinImages getCachedImage() {
		if (this.cachedImage == null) {
			this.cachedImage = (SkinImages) this.loadNamedItem(strings[10], ImageDescriptor.instance);
		}
		return this.cachedImage;
	}

	public AltIconSet getCachedStyle() {
		if (this.cachedStyle == null) {
			this.cachedStyle = (AltIconSet) this.loadNamedItem(strings[21], AltTypes.instance);
		}
		return this.cachedStyle;
	}

	public ButtonSkin getCachedFont() {
		if (this.cachedFont == null) {
			this.cachedFont = (ButtonSkin) this.loadNamedItem(strings[18], ButtonSkinTypes.instance);
		}
		return this.cachedFont;
	}

	public ImageSource getCachedSound() {
		if (this.cachedSound == null) {
			this.cachedSound = (ImageSource) this.loadNamedItem(strings[22], ImageSourceTypes.instance);
		}
		return this.cachedSound;
	}

	public ItemSource getCachedTheme() {
		if (this.cachedTheme == null) {
			this.cachedTheme = (ItemSource) this.loadNamedItem(strings[20], DefaultResources.INSTANCE);
		}
		return this.cachedTheme;
	}

	/**
	 * The level item comes from the base directory like the other named items, although its list
	 * scans the secondary directory.
	 */
	public CachedBitmap getCachedLevel() {
		if (this.cachedLevel == null) {
			this.cachedLevel = (CachedBitmap) this.loadNamedItem(strings[16], ImageTypes.instance);
		}
		return this.cachedLevel;
	}

	/**
	 * The cached item's file is excluded from the scan and the item is then put at index 0, so the
	 * scan does not add it a second time. Building the list forces the cached item to load, so
	 * this getter can throw the same RuntimeException.
	 */
	public List<Config> getLayoutList() {
		if (this.layoutList == null) {
			this.layoutList = this.loadAll(this.primaryDirectory, MouseHandler.instance, this.getCachedLayout().getFile());
			this.layoutList.addFirst(this.getCachedLayout());
		}
		return this.layoutList;
	}

	public List<SkinImages> getImageList() {
		if (this.imageList == null) {
			this.imageList = this.loadAll(this.primaryDirectory, ImageDescriptor.instance, this.getCachedImage().getFile());
			this.imageList.addFirst(this.getCachedImage());
		}
		return this.imageList;
	}

	public List<AltIconSet> getStyleList() {
		if (this.styleList == null) {
			this.styleList = this.loadAll(this.primaryDirectory, AltTypes.instance, this.getCachedStyle().getFile());
			this.styleList.addFirst(this.getCachedStyle());
		}
		return this.styleList;
	}

	public List<StandardIconSet> getScriptList() {
		if (this.scriptList == null) {
			this.scriptList = this.loadAll(this.primaryDirectory, StandardTypes.instance, this.getCachedScript().getFile());
			this.scriptList.addFirst(this.getCachedScript());
		}
		return this.scriptList;
	}

	public List<ButtonSkin> getFontList() {
		if (this.fontList == null) {
			this.fontList = this.loadAll(this.primaryDirectory, ButtonSkinTypes.instance, this.getCachedFont().getFile());
			this.fontList.addFirst(this.getCachedFont());
		}
		return this.fontList;
	}

	public List<ImageSource> getSoundList() {
		if (this.soundList == null) {
			this.soundList = this.loadAll(this.primaryDirectory, ImageSourceTypes.instance, this.getCachedSound().getFile());
			this.soundList.addFirst(this.getCachedSound());
		}
		return this.soundList;
	}

	public List<ItemSource> getThemeList() {
		if (this.themeList == null) {
			this.themeList = this.loadAll(this.primaryDirectory, DefaultResources.INSTANCE, this.getCachedTheme().getFile());
			this.themeList.addFirst(this.getCachedTheme());
		}
		return this.themeList;
	}

	/**
	 * Scans the secondary directory, the same folder addItem writes to.
	 */
	public List<CachedBitmap> getLevelList() {
		if (this.levelList == null) {
			this.levelList = this.loadAll(this.secondaryDirectory, ImageTypes.instance, this.getCachedLevel().getFile());
			this.levelList.addFirst(this.getCachedLevel());
		}
		return this.levelList;
	}

	/**
	 * Saves the item under its own file name in the secondary directory, or under a numbered name
	 * when that name is taken. For example, if the name exists, it tries baseName + "2" + the
	 * type's primary extension, then "3", and so on below Integer.MAX_VALUE. Here baseName is the
	 * name after FileUtils.removeExtension.
	 */
	public void addItem(CachedBitmap item) {
		boolean flag = (LoggerFactory.stopFlag != 0);
		String name = item.getFileName();
		File file = new File(this.secondaryDirectory, name);
		if (file.exists()) {
			// Find a free name by appending a number to the base name
			String baseName = FileUtils.removeExtension(name);
			int suffix = 2;
			do {
				if (suffix >= Integer.MAX_VALUE) {
					break;
				}
				file = new File(this.secondaryDirectory, baseName + Integer.toString(suffix) + "" + item.getDocumentType().getPrimaryExtension());
				boolean exists = file.exists();
				if (flag) {
					return;
				}
				if (exists || flag) {
					++suffix;
					continue;
				}
				break;
			} while (!flag);
		}
		// setFile runs before saving, so on failure the item already points at the new file. The
		// error is logged and the item is not added to the list.
		try {
			item.setFile(file);
			item.saveFile((ProgressTask) null);
		}
		catch (Exception e) {
			logger.error(strings[15] + file);
			return;
		}
		// a list not loaded yet picks the saved file up when it is loaded
		if (this.levelList != null) {
			this.levelList.add(item);
		}
	}

	/**
	 * Collects the files directly inside the directory that the type accepts, except excludedFile,
	 * each loaded as a new document; a missing directory gives an empty list. A file that fails to
	 * load is logged and deleted, so one bad file does not stop the scan.
	 */
	private LinkedList loadAll(File directory, DocumentType documentType, File excludedFile) {
		boolean flag = (LoggerFactory.stopFlag != 0);
		LinkedList list = new LinkedList();
		if (directory.exists()) {
			File[] files = directory.listFiles();
			int index = 0;
			do {
				if (index >= files.length) {
					return list;
				}
				File candidate = files[index];
				// The excludedFile test keeps the caller's cached item out, since the caller adds
				// that item at the front itself.
				if (candidate.isFile() && documentType.accepts(candidate) && !candidate.equals(excludedFile)) {
					try {
						list.add(this.loadItem(candidate, documentType));
					}
					catch (Throwable e) {
						logger.error(strings[12] + candidate.getAbsolutePath() + strings[11]);
						// Deleting the unreadable file from disk keeps later scans from failing on
						// it again.
						candidate.delete();
					}
				}
				++index;
			} while (!flag);
			return list;
		}
		return list;
	}

	/**
	 * Builds an empty document of the type and fills it from the file; exceptions propagate to the
	 * catch in loadAll.
	 */
	private DocumentItem loadItem(File file, DocumentType documentType) throws Exception {
		DocumentItem context = documentType.createDocument();
		context.load(null, file);
		return context;
	}

	/**
	 * Looks up name plus the type's primary extension in the base directory. When that file is
	 * absent, the same name in the bundled directory is copied first. A failed copy is only
	 * logged; the load that follows then fails and is rethrown as a RuntimeException carrying the
	 * path.
	 */
	private DocumentItem loadNamedItem(String name, DocumentType documentType) {
		String fileName = name + "" + documentType.getPrimaryExtension();
		File file = new File(this.baseDirectory, fileName);
		if (!file.exists()) {
			File bundledFile = new File(this.bundledDirectory, fileName);
			try {
				FileUtils.copyFile(file, bundledFile);
			}
			catch (Exception e) {
				logger.error(strings[13] + fileName, e);
			}
		}
		try {
			DocumentItem context = documentType.createDocument();
			context.load(null, file);
			return context;
		}
		catch (Exception e) {
			throw new RuntimeException(strings[14] + file.getAbsolutePath(), e);
		}
	}

	// First step of decoding an encoded string literal
	private static char[] decodeChars(String encoded) {
		// Same two-step scheme as CacheMetadata, but with 72 here and the keys 20, 1, 48, 103 and
		// 72 in decodeString.
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 72);
		}
		return chars;
	}

	// Second step of decoding: XOR each char with a repeating five-value key
	private static String decodeString(char[] chars) {
		// The key is chosen by i % 5, so index 6 uses 6 % 5 = 1 and is XORed with 1.
		decode : for (int i = 0; i < (chars = chars).length; ++i) {
			char c = chars[i];
			switch (i % 5) {
				case 0 : {
					chars[i] = (char) (c ^ 20);
					continue decode;
				}
				case 1 : {
					chars[i] = (char) (c ^ 1);
					continue decode;
				}
				case 2 : {
					chars[i] = (char) (c ^ 48);
					continue decode;
				}
				case 3 : {
					chars[i] = (char) (c ^ 103);
					continue decode;
				}
				default : {
					chars[i] = (char) (c ^ 72);
				}
			}
		}
		return new String(chars).intern();
	}

	static {
		// Order matters: strings, logger and appTitleSuffix must be assigned before the
		// constructor runs on the last line, because the constructor and CopyProgressListener read
		// them.
		String[] values = new String[23];
		metadataFileName = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[0] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[1] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[2] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[3] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[4] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[5] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[6] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[7] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[8] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[9] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[10] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[11] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[12] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[13] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[14] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[15] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[16] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[17] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[18] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[19] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[20] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[21] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		values[22] = DocumentStore.decodeString(DocumentStore.decodeChars(""));
		strings = values;
		logger = LoggerFactory.getLogger(DocumentStore.decodeString(DocumentStore.decodeChars("")));
		// Both titles are looked up in QResourceManager by decoded keys, so they follow the
		// resource strings rather than fixed text.
		appTitle = QResourceManager.getInstance().getString(DocumentStore.decodeString(DocumentStore.decodeChars("")));
		appTitleSuffix = QResourceManager.getInstance().getString(DocumentStore.decodeString(DocumentStore.decodeChars("")));
		instance = new DocumentStore();
	}
}
