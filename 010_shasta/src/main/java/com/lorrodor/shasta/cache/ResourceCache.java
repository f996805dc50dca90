/*
 * Holds one shared set of user data directories and lazily loaded document items. At class load it
 * builds a string table, then the logger, the version text and the singleton. The constructor
 * refreshes the user data directory when the application level has risen, creates its
 * subdirectories and registers eight document types with DocumentController. Each getCachedX
 * method loads one named item from the data directory, copying it from the default directory first
 * when it is absent. Each list getter puts that item in front of the other matching files found in
 * a subdirectory. addDownload saves a new item into the download directory under a free name.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ResourceCache
{
	private static final Logger LOG;
	public static final String versionString;
	private static final ResourceCache INSTANCE;
	private File dataDir;
	private File defaultDataDir;
	private File soundDir;
	private File imageDir;
	private File mapDir;
	private File levelDir;
	private File textureDir;
	private File downloadDir;
	/**
	 * Items loaded on first request by the getCachedX methods. A field stays null after a failed
	 * load, so the next call tries the load again.
	 */
	private Skin cachedItem;
	private ComponentStyle cachedSheet;
	private MenuStyle cachedMap;
	private ToolbarStyle cachedTexture;
	private SkinDefinition cachedSprite;
	private ImageTheme cachedScript;
	private ButtonTheme cachedBundle;
	private CachedImage cachedIcon;
	/**
	 * Lists built once by the list getters and returned as the field itself. Each list holds its
	 * cached item first. addDownload is the only code here that extends one later, and only
	 * downloadList.
	 */
	private LinkedList<Skin> itemList;
	private LinkedList<ComponentStyle> sheetList;
	private LinkedList<MenuStyle> mapList;
	private LinkedList<ToolbarStyle> textureList;
	private LinkedList<SkinDefinition> spriteList;
	private LinkedList<ImageTheme> scriptList;
	private LinkedList<ButtonTheme> bundleList;
	private LinkedList<CachedImage> downloadList;
	private static final String[] strings;
	
	static {
		// Each entry goes through decodeString and then decodeChars. The table has to be complete
		// before INSTANCE is built, because the constructor and the loaders index strings.
		final char[][] data = new char[23][];
		data[0] = decodeString("");
		data[1] = decodeString("");
		data[2] = decodeString("");
		data[3] = decodeString("");
		data[4] = decodeString("");
		data[5] = decodeString("");
		data[6] = decodeString("");
		data[7] = decodeString("");
		data[8] = decodeString("");
		data[9] = decodeString("");
		data[10] = decodeString("");
		data[11] = decodeString("");
		data[12] = decodeString("");
		data[13] = decodeString("");
		data[14] = decodeString("");
		data[15] = decodeString("");
		data[16] = decodeString("");
		data[17] = decodeString("");
		data[18] = decodeString("");
		data[19] = decodeString("");
		data[20] = decodeString("");
		data[21] = decodeString("");
		data[22] = decodeString("");
		strings = new String[data.length];
		for (int j = 0; j < data.length; ++j) {
			ResourceCache.strings[j] = decodeChars(data[j]);
		}
		LOG = LogConfig.getLogger(decodeChars(decodeString("")));
		versionString = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
		INSTANCE = new ResourceCache();
	}
	
	public static ResourceCache getInstance() {
        return ResourceCache.INSTANCE;
    }
	
	private ResourceCache() {
        // dataDir sits under the user documents directory, and defaultDataDir sits under the
        // application root directory.
        this.dataDir = new File(QSystemUtilities.getUserDocumentsDir(), ResourceCache.strings[15]);
        this.defaultDataDir = new File(QSystemUtilities.getRootDir(), ResourceCache.strings[10]);
        final int type = Application.getInstance().getLevel();
        // The refresh runs when the running level is above the level stored in Preferences (0 if
        // none) or when dataDir is missing. With a stored 3 and level 4 the copy runs and 4 is
        // stored. With a stored 4, level 4 and an existing directory the refresh is skipped.
        if (type > Preferences.getInstance().getInt(ResourceCache.strings[13], 0) || !this.dataDir.exists()) {
            if (!this.defaultDataDir.exists()) {
                // The notice is only shown. The copy and the preference update still follow it.
                DialogUtils.showCurrentNotice(ResourceCache.strings[9]);
            }
            FileUtils.copyDirectoryContents(this.dataDir, this.defaultDataDir, false);
            Preferences.getInstance().setInt(ResourceCache.strings[13], type);
        }
        // Each subdirectory of dataDir is created if absent. textureDir is scanned by seven of the
        // list getters, and downloadDir by getDownloads.
        this.textureDir = new File(this.dataDir, ResourceCache.strings[16]);
        if (!this.textureDir.exists()) {
            this.textureDir.mkdirs();
        }
        this.downloadDir = new File(this.dataDir, ResourceCache.strings[17]);
        if (!this.downloadDir.exists()) {
            this.downloadDir.mkdirs();
        }
        this.soundDir = new File(this.dataDir, ResourceCache.strings[12]);
        if (!this.soundDir.exists()) {
            this.soundDir.mkdirs();
        }
        this.imageDir = new File(this.dataDir, ResourceCache.strings[11]);
        if (!this.imageDir.exists()) {
            this.imageDir.mkdirs();
        }
        this.mapDir = new File(this.dataDir, ResourceCache.strings[8]);
        if (!this.mapDir.exists()) {
            this.mapDir.mkdirs();
        }
        this.levelDir = new File(this.dataDir, ResourceCache.strings[14]);
        if (!this.levelDir.exists()) {
            this.levelDir.mkdirs();
        }
        // Reading each INSTANCE field triggers that class's static initializer, so every type is
        // fully built before it is handed to DocumentController.
        final DocumentController controller = DocumentController.getInstance();
        controller.addFormat(MenuSkin.INSTANCE);
        controller.addFormat(CursorEraser.INSTANCE);
        controller.addFormat(CursorPencil.INSTANCE);
        controller.addFormat(CursorZoom.INSTANCE);
        controller.addFormat(CursorHand.INSTANCE);
        controller.addFormat(ToolbarSkin.INSTANCE);
        controller.addFormat(CursorBrush.INSTANCE);
        controller.addFormat(CursorFill.INSTANCE);
    }
	
	public File getDataDir() {
        return this.dataDir;
    }
	
	public File getDefaultDataDir() {
        return this.defaultDataDir;
    }
	
	public File getDownloadDir() {
        return this.downloadDir;
    }
	
	public File getImageDir() {
        return this.imageDir;
    }
	
	public File getSoundDir() {
        return this.soundDir;
    }
	
	public File getMapDir() {
        return this.mapDir;
    }
	
	public File getLevelDir() {
        return this.levelDir;
    }
	
	public String getVersion() {
        return ResourceCache.versionString;
    }
	
	/**
	 * Loads the item named strings[4] as a CursorZoom document on first call and keeps it.
	 * loadCached throws RuntimeException on failure, which leaves the field null. The other
	 * getCachedX methods work the same way with their own name and type.
	 */
	public Skin getCachedItem() {
        if (this.cachedItem == null) {
            this.cachedItem = (Skin)this.loadCached(ResourceCache.strings[4], CursorZoom.INSTANCE);
        }
        return this.cachedItem;
    }
	
	public ToolbarStyle getCachedTexture() {
        if (this.cachedTexture == null) {
            this.cachedTexture = (ToolbarStyle)this.loadCached(ResourceCache.strings[7], CursorEraser.INSTANCE);
        }
        return this.cachedTexture;
    }
	
	public ComponentStyle getCachedSheet() {
        if (this.cachedSheet == null) {
            this.cachedSheet = (ComponentStyle)this.loadCached(ResourceCache.strings[20], MenuSkin.INSTANCE);
        }
        return this.cachedSheet;
    }
	
	public MenuStyle getCachedMap() {
        if (this.cachedMap == null) {
            this.cachedMap = (MenuStyle)this.loadCached(ResourceCache.strings[6], CursorHand.INSTANCE);
        }
        return this.cachedMap;
    }
	
	public SkinDefinition getCachedSprite() {
        if (this.cachedSprite == null) {
            this.cachedSprite = (SkinDefinition)this.loadCached(ResourceCache.strings[19], CursorPencil.INSTANCE);
        }
        return this.cachedSprite;
    }
	
	public ImageTheme getCachedScript() {
        if (this.cachedScript == null) {
            this.cachedScript = (ImageTheme)this.loadCached(ResourceCache.strings[3], ToolbarSkin.INSTANCE);
        }
        return this.cachedScript;
    }
	
	public ButtonTheme getCachedBundle() {
        if (this.cachedBundle == null) {
            this.cachedBundle = (ButtonTheme)this.loadCached(ResourceCache.strings[2], CursorBrush.INSTANCE);
        }
        return this.cachedBundle;
    }
	
	public CachedImage getCachedIcon() {
        if (this.cachedIcon == null) {
            this.cachedIcon = (CachedImage)this.loadCached(ResourceCache.strings[18], CursorFill.INSTANCE);
        }
        return this.cachedIcon;
    }
	
	/**
	 * Builds the list on first call from the files in textureDir that CursorZoom accepts, leaving
	 * out the cached item's own file. It then puts the cached item at the front, so that item
	 * comes first and appears once. The other list getters follow this pattern with their own
	 * type.
	 */
	public List<Skin> getItems() {
        if (this.itemList == null) {
            this.itemList = this.listFromDir(this.textureDir, CursorZoom.INSTANCE, this.getCachedItem().getFile());
            this.itemList.addFirst(this.getCachedItem());
        }
        // The stored LinkedList itself is returned, so changes a caller makes remain in the cache.
        return this.itemList;
    }
	
	public List<ComponentStyle> getSheets() {
        if (this.sheetList == null) {
            this.sheetList = this.listFromDir(this.textureDir, MenuSkin.INSTANCE, this.getCachedSheet().getFile());
            this.sheetList.addFirst(this.getCachedSheet());
        }
        return this.sheetList;
    }
	
	public List<MenuStyle> getMaps() {
        if (this.mapList == null) {
            this.mapList = this.listFromDir(this.textureDir, CursorHand.INSTANCE, this.getCachedMap().getFile());
            this.mapList.addFirst(this.getCachedMap());
        }
        return this.mapList;
    }
	
	public List<ToolbarStyle> getTextures() {
        if (this.textureList == null) {
            this.textureList = this.listFromDir(this.textureDir, CursorEraser.INSTANCE, this.getCachedTexture().getFile());
            this.textureList.addFirst(this.getCachedTexture());
        }
        return this.textureList;
    }
	
	public List<SkinDefinition> getSprites() {
        if (this.spriteList == null) {
            this.spriteList = this.listFromDir(this.textureDir, CursorPencil.INSTANCE, this.getCachedSprite().getFile());
            this.spriteList.addFirst(this.getCachedSprite());
        }
        return this.spriteList;
    }
	
	public List<ImageTheme> getScripts() {
        if (this.scriptList == null) {
            this.scriptList = this.listFromDir(this.textureDir, ToolbarSkin.INSTANCE, this.getCachedScript().getFile());
            this.scriptList.addFirst(this.getCachedScript());
        }
        return this.scriptList;
    }
	
	public List<ButtonTheme> getBundles() {
        if (this.bundleList == null) {
            this.bundleList = this.listFromDir(this.textureDir, CursorBrush.INSTANCE, this.getCachedBundle().getFile());
            this.bundleList.addFirst(this.getCachedBundle());
        }
        return this.bundleList;
    }
	
	/**
	 * Scans downloadDir instead of textureDir. This is the list that addDownload appends to later.
	 */
	public List<CachedImage> getDownloads() {
        if (this.downloadList == null) {
            this.downloadList = this.listFromDir(this.downloadDir, CursorFill.INSTANCE, this.getCachedIcon().getFile());
            this.downloadList.addFirst(this.getCachedIcon());
        }
        return this.downloadList;
    }
	
	/**
	 * Saves item in downloadDir. When its own name is taken, candidate names are built from the
	 * name without its extension, a counter starting at 2, and the type's getExtension2(). For
	 * example, with pic.png and pic2 plus that extension both taken, the item is saved as pic3
	 * plus that extension.
	 */
	public void addDownload(final CachedImage item) {
		final boolean themeEnabled = BaseSkin.themeEnabled;
        final String name = item.getName();
        File versionFile = new File(this.downloadDir, name);
        findName: {
            if (versionFile.exists()) {
            	probe: {
                    // Append a counter to the base name until the file name is free.
                    final String baseName = FileUtils.removeExtension(name);
                    int i = 2;
                    do {
                        if (i >= Integer.MAX_VALUE) {
                            break findName;
                        }
                        versionFile = new File(this.downloadDir, baseName + Integer.toString(i) + item.getType().getExtension2());
                        final boolean exists = versionFile.exists();
                        // When BaseSkin.themeEnabled is true, a name clash leads to the return
                        // below, and nothing is saved.
                        if (themeEnabled) {
                            break probe;
                        }
                        if (!exists && !themeEnabled) {
                            break;
                        }
                        ++i;
                    } while (!themeEnabled);
                    break findName;
                }
                return;
            }
        }
        try {
            // The file is set before save so that the item writes to the chosen path. If saving
            // fails, the path is logged and the item is not added to the list.
            item.setFile(versionFile);
            item.save((Task)null);
        }
        catch (Exception e) {
            ResourceCache.LOG.error(ResourceCache.strings[5] + versionFile);
            return;
        }
        // a list not loaded yet picks the saved file up when it is loaded
        if (this.downloadList != null) {
            this.downloadList.add(item);
        }
	}
	
	
	/**
	 * Returns a new list of items loaded from the regular files in dir that type accepts, skipping
	 * excluded. A missing dir gives an empty list. The order follows File.listFiles, which the JDK
	 * does not guarantee.
	 */
	private LinkedList listFromDir(final File dir, final DocumentType type, final File excluded) {
		final boolean themeEnabled = BaseSkin.themeEnabled;
        final LinkedList list = new LinkedList();
        scan: {
            if (dir.exists()) {
                final File[] listFiles = dir.listFiles();
                int i = 0;
                // When BaseSkin.themeEnabled is true, the body runs once, so only the first entry
                // is examined.
                do {
                    if (i >= listFiles.length) {
                        break scan;
                    }
                    final File candidate = listFiles[i];
                    if (candidate.isFile() && type.acceptsFile(candidate) && !candidate.equals(excluded)) {
                        try {
                            // If a file fails to load with any Throwable, it is logged and
                            // deleted, so later scans never see it again.
                            list.add(this.loadFromDir(candidate, type));
                        }
                        catch (Throwable t) {
                            ResourceCache.LOG.error(ResourceCache.strings[0] + candidate.getAbsolutePath() + ResourceCache.strings[1]);
                            candidate.delete();
                        }
                    }
                    ++i;
                } while (!themeEnabled);
            }
        }
        return list;
	}
	
	/**
	 * Creates a fresh item from type and loads it from file. Any load exception passes up to the
	 * caller.
	 */
	private DocumentItem loadFromDir(final File file, final DocumentType type) throws Exception {
        final DocumentItem documentItem = type.createDocument();
        documentItem.loadFile(null, file);
        return documentItem;
    }
	
	/**
	 * Loads the item stored in dataDir as name plus the type's getExtension2(). When that file is
	 * missing, FileUtils.copyFile is called with it and its namesake in defaultDataDir. A copy
	 * failure is only logged, and the load that follows then fails with a RuntimeException that
	 * carries the path.
	 */
	private DocumentItem loadCached(final String name, final DocumentType type) {
        final String fileName = name + "" + type.getExtension2();
        final File file = new File(this.dataDir, fileName);
        if (!file.exists()) {
            final File defaultFile = new File(this.defaultDataDir, fileName);
            try {
                FileUtils.copyFile(file, defaultFile);
            }
            catch (Exception e) {
                ResourceCache.LOG.error(ResourceCache.strings[22] + fileName, e);
            }
        }
        InputStream in = null;
        try {
            final DocumentItem documentItem = type.createDocument();
            documentItem.loadFile(null, file);
            return documentItem;
        }
        catch (Exception e) {
            throw new RuntimeException(ResourceCache.strings[21] + file.getAbsolutePath(), e);
        }
        finally {
            StreamUtils.closeQuietly(in);
        }
    }
	
	/**
	 * A single-character input has its character XORed with '~'. Input of any other length comes
	 * back unchanged, as the array from toCharArray. decodeChars then applies its own key cycle.
	 */
	private static char[] decodeString(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= '~';
        }
        return charArray;
    }
	
	/**
	 * XORs each character in place with one of five keys chosen by index modulo 5, so index 6
	 * takes the case-1 key. It then returns the interned String. The caller's array is modified.
	 */
	private static String decodeChars(final char[] array) {
        for (int i = array.length, j = 0; j < i; ++j) {
            final int key;
            switch (j % 5) {
            case 0:
                key = 108;
                break;
            case 1:
                key = 19;
                break;
            case 2:
                key = 86;
                break;
            case 3:
                key = 49;
                break;
            default:
                key = 126;
                break;
            }
            array[j] ^= (char)key;
        }
        return new String(array).intern();
    }
}
