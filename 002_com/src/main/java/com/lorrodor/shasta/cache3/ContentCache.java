/*
 * Keeps one shared instance that sets up a working directory tree under the user's documents
 * folder, seeds it from a directory under the application root, and hands out document items
 * loaded from that tree. The static initializer first fills a table of strings that supplies the
 * directory and file names, the preference key and the log messages, and only then builds the
 * instance, so the constructor can read the table. Each single-item getter loads its default file
 * once through loadOrCopy with one fixed document handler. Each list getter puts that default
 * first and adds every other file the same handler accepts from the cache or archive directory.
 * addEntry writes new cached images into the archive directory and appends them to the image list
 * once that list has been loaded.
 */
package com.lorrodor.shasta.cache3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ContentCache {
    private static final Logger logger;
    public static final String title;
    /**
     * Root of the working tree: the six subdirectories below and every file that loadOrCopy reads
     * are resolved against it.
     */
    private File baseDir;
    /**
     * Directory under the application root that supplies a default file whenever that file is
     * absent from baseDir.
     */
    private File externalDir;
    private File libDir;
    private File tempDir;
    private File dataDir;
    private File configDir;
    /**
     * Scanned by seven of the eight list getters; no getter returns it.
     */
    private File cacheDir;
    /**
     * Holds cached images: it is the directory the font list scans and the one addEntry writes
     * into.
     */
    private File archiveDir;
    /**
     * Each single item stays null until its getter first loads it; after that, the same object is
     * returned on every call.
     */
    private ToolbarSkin rootItem;
    private ExtendedStyle userItem;
    private SpriteSetB sessionItem;
    private SpriteSetA systemItem;
    private ButtonSkin pageItem;
    private IconStyle indexItem;
    private ComponentStyle imageItem;
    private CachedImage fontItem;
    private static final ContentCache instance;
    /**
     * Each list stays null until its getter first runs; once built, its first element is always
     * the matching single item.
     */
    private LinkedList<ToolbarSkin> rootItems;
    private LinkedList<ExtendedStyle> userItems;
    private LinkedList<SpriteSetB> sessionItems;
    private LinkedList<SpriteSetA> systemItems;
    private LinkedList<ButtonSkin> pageItems;
    private LinkedList<IconStyle> indexItems;
    private LinkedList<ComponentStyle> imageItems;
    private LinkedList<CachedImage> fontItems;
    /**
     * Holds 23 entries, all filled by the static initializer before the constructor runs; code
     * reads them only by constant index.
     */
    private static final String[] strings = new String[23];

    // Fills the string table one entry per step, then sets up the shared fields.
    static {
        String decoded;
        String[] decodedStrings = strings;
        // i is the slot the next pass writes, and state picks which step follows.
        int i = 0;
        String seedString = "";
        // Starting at -1 sends the first pass to the default branch, which writes slot 0 and moves
        // to state 0. From there, state k writes slot k+1, so state 21 writes the last slot, 22,
        // and ends the loop.
        byte state = -1;
        while (true) {
            // The value is computed before the switch, so each pass stores the result for the seed
            // that the previous step set.
            decoded = decodeString(encodeChars(seedString));
            switch (state) {
                case 0:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 2;
                    seedString = "";
                    state = 1;
                    continue;
                case 1:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 3;
                    seedString = "";
                    state = 2;
                    continue;
                case 2:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 4;
                    seedString = "";
                    state = 3;
                    continue;
                case 3:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 5;
                    seedString = "";
                    state = 4;
                    continue;
                case 4:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 6;
                    seedString = "";
                    state = 5;
                    continue;
                case 5:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 7;
                    seedString = "";
                    state = 6;
                    continue;
                case 6:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 8;
                    seedString = "";
                    state = 7;
                    continue;
                case 7:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 9;
                    seedString = "";
                    state = 8;
                    continue;
                case 8:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 10;
                    seedString = "";
                    state = 9;
                    continue;
                case 9:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 11;
                    seedString = "";
                    state = 10;
                    continue;
                case 10:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 12;
                    seedString = "";
                    state = 11;
                    continue;
                case 11:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 13;
                    seedString = "";
                    state = 12;
                    continue;
                case 12:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 14;
                    seedString = "";
                    state = 13;
                    continue;
                case 13:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 15;
                    seedString = "";
                    state = 14;
                    continue;
                case 14:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 16;
                    seedString = "";
                    state = 15;
                    continue;
                case 15:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 17;
                    seedString = "";
                    state = 16;
                    continue;
                case 16:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 18;
                    seedString = "";
                    state = 17;
                    continue;
                case 17:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 19;
                    seedString = "";
                    state = 18;
                    continue;
                case 18:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 20;
                    seedString = "";
                    state = 19;
                    continue;
                case 19:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 21;
                    seedString = "";
                    state = 20;
                    continue;
                case 20:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 22;
                    seedString = "";
                    state = 21;
                    continue;
                case 21:
                    decodedStrings[i] = decoded;
                    // The logger and title are set only once the table is full, and the instance
                    // comes last because the constructor reads strings[11] through strings[20].
                    logger = LoggerFactory.getLogger(decodeString(encodeChars("")));
                    title = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
                    instance = new ContentCache();
                    break;
                default:
                    decodedStrings[i] = decoded;
                    decodedStrings = strings;
                    i = 1;
                    seedString = "";
                    state = 0;
                    continue;
            }
            // The break inside case 21 only leaves the switch; this one leaves the loop.
            break;
        }
    }

    /**
     * The instance is created during class initialization, which the JVM runs once, so every
     * caller receives the same object.
     */
    public static ContentCache getInstance() {
        return instance;
    }

    private ContentCache() {
        this.baseDir = new File(QSystemUtilities.getUserDocumentsDir(), strings[15]);
        this.externalDir = new File(QSystemUtilities.getRootDir(), strings[19]);
        // The application's level is compared with the level stored under strings[12], which reads
        // as 0 when no value has been stored yet.
        int systemVersion = Application.getInstance().getLevel();
        PreferenceStore prefs = PreferenceStore.getInstance();
        // Example: stored 0 and level 3 means the copy runs and 3 is stored. On the next start,
        // level 3 is not greater than 3, so the copy is skipped unless baseDir has disappeared.
        if (systemVersion > prefs.getIntOrDefault(strings[12], 0) || !this.baseDir.exists()) {
            if (!this.externalDir.exists()) {
                // The error dialog does not stop the constructor; the copy call still follows.
                MessageDialogs.showError(strings[13]);
            }
            FileUtils.copyDirectoryContents(this.baseDir, this.externalDir, true);
            // The level is recorded only after the copy call returns, so an exception from the
            // copy leaves the old value in place.
            prefs.setInt(strings[12], systemVersion);
        }
        this.cacheDir = new File(this.baseDir, strings[11]);
        if (!this.cacheDir.exists()) {
            // mkdirs also creates any missing parent, including baseDir itself.
            this.cacheDir.mkdirs();
        }
        this.archiveDir = new File(this.baseDir, strings[16]);
        if (!this.archiveDir.exists()) {
            this.archiveDir.mkdirs();
        }
        this.libDir = new File(this.baseDir, strings[14]);
        if (!this.libDir.exists()) {
            this.libDir.mkdirs();
        }
        this.tempDir = new File(this.baseDir, strings[20]);
        if (!this.tempDir.exists()) {
            this.tempDir.mkdirs();
        }
        this.dataDir = new File(this.baseDir, strings[17]);
        if (!this.dataDir.exists()) {
            this.dataDir.mkdirs();
        }
        this.configDir = new File(this.baseDir, strings[18]);
        if (!this.configDir.exists()) {
            this.configDir.mkdirs();
        }
        // Registers the same eight handler instances that the getters below pass to loadOrCopy and
        // loadFiltered.
        DocumentManager dm = DocumentManager.getInstance();
        dm.addHandler(PreferencesStore.INSTANCE);
        dm.addHandler(IconSetB.INSTANCE);
        dm.addHandler(IconSetC.INSTANCE);
        dm.addHandler(SkinTypes.INSTANCE);
        dm.addHandler(IconSetE.INSTANCE);
        dm.addHandler(QuickIconSet.INSTANCE);
        dm.addHandler(IconSetA.INSTANCE);
        dm.addHandler(IconSetD.INSTANCE);
    }

    public File getBaseDir() {
        return this.baseDir;
    }

    public File getExternalDir() {
        return this.externalDir;
    }

    public File getArchiveDir() {
        return this.archiveDir;
    }

    public File getTempDir() {
        return this.tempDir;
    }

    public File getLibDir() {
        return this.libDir;
    }

    public File getDataDir() {
        return this.dataDir;
    }

    public File getConfigDir() {
        return this.configDir;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Every single-item getter follows this pattern: the first call loads the file named by a
     * table entry plus the handler's extension, casts it and keeps it. When loadOrCopy throws, the
     * field stays null, so the next call tries again.
     */
    public ToolbarSkin getRootItem() {
        if (this.rootItem == null) {
            this.rootItem = (ToolbarSkin) loadOrCopy(strings[21], SkinTypes.INSTANCE);
        }
        return this.rootItem;
    }

    public SpriteSetA getSystemItem() {
        if (this.systemItem == null) {
            this.systemItem = (SpriteSetA) loadOrCopy(strings[7], IconSetB.INSTANCE);
        }
        return this.systemItem;
    }

    public ExtendedStyle getUserItem() {
        if (this.userItem == null) {
            this.userItem = (ExtendedStyle) loadOrCopy(strings[5], PreferencesStore.INSTANCE);
        }
        return this.userItem;
    }

    public SpriteSetB getSessionItem() {
        if (this.sessionItem == null) {
            this.sessionItem = (SpriteSetB) loadOrCopy(strings[22], IconSetE.INSTANCE);
        }
        return this.sessionItem;
    }

    public ButtonSkin getPageItem() {
        if (this.pageItem == null) {
            this.pageItem = (ButtonSkin) loadOrCopy(strings[4], IconSetC.INSTANCE);
        }
        return this.pageItem;
    }

    public IconStyle getIndexItem() {
        if (this.indexItem == null) {
            this.indexItem = (IconStyle) loadOrCopy(strings[1], QuickIconSet.INSTANCE);
        }
        return this.indexItem;
    }

    public ComponentStyle getImageItem() {
        if (this.imageItem == null) {
            this.imageItem = (ComponentStyle) loadOrCopy(strings[8], IconSetA.INSTANCE);
        }
        return this.imageItem;
    }

    /**
     * Uses IconSetD, the same handler that the archive scan and addEntry rely on.
     */
    public CachedImage getFontItem() {
        if (this.fontItem == null) {
            this.fontItem = (CachedImage) loadOrCopy(strings[6], IconSetD.INSTANCE);
        }
        return this.fontItem;
    }

    /**
     * Every list getter follows this pattern: it scans a directory with the item's handler, leaves
     * out the default item's file, then puts the default at index 0. Calling getRootItem first
     * also loads the default if needed. The field itself is returned, so callers' changes alter
     * the kept list.
     */
    public List<ToolbarSkin> getRootItems() {
        if (this.rootItems == null) {
            this.rootItems = loadFiltered(this.cacheDir, SkinTypes.INSTANCE, getRootItem().getFile());
            this.rootItems.addFirst(getRootItem());
        }
        return this.rootItems;
    }

    public List<ExtendedStyle> getUserItems() {
        if (this.userItems == null) {
            this.userItems = loadFiltered(this.cacheDir, PreferencesStore.INSTANCE, getUserItem().getFile());
            this.userItems.addFirst(getUserItem());
        }
        return this.userItems;
    }

    public List<SpriteSetB> getSessionItems() {
        if (this.sessionItems == null) {
            this.sessionItems = loadFiltered(this.cacheDir, IconSetE.INSTANCE, getSessionItem().getFile());
            this.sessionItems.addFirst(getSessionItem());
        }
        return this.sessionItems;
    }

    public List<SpriteSetA> getSystemItems() {
        if (this.systemItems == null) {
            this.systemItems = loadFiltered(this.cacheDir, IconSetB.INSTANCE, getSystemItem().getFile());
            this.systemItems.addFirst(getSystemItem());
        }
        return this.systemItems;
    }

    public List<ButtonSkin> getPageItems() {
        if (this.pageItems == null) {
            this.pageItems = loadFiltered(this.cacheDir, IconSetC.INSTANCE, getPageItem().getFile());
            this.pageItems.addFirst(getPageItem());
        }
        return this.pageItems;
    }

    public List<IconStyle> getIndexItems() {
        if (this.indexItems == null) {
            this.indexItems = loadFiltered(this.cacheDir, QuickIconSet.INSTANCE, getIndexItem().getFile());
            this.indexItems.addFirst(getIndexItem());
        }
        return this.indexItems;
    }

    public List<ComponentStyle> getImageItems() {
        if (this.imageItems == null) {
            this.imageItems = loadFiltered(this.cacheDir, IconSetA.INSTANCE, getImageItem().getFile());
            this.imageItems.addFirst(getImageItem());
        }
        return this.imageItems;
    }

    /**
     * Unlike the other lists, this one scans archiveDir, where addEntry saves new images.
     */
    public List<CachedImage> getFontItems() {
        if (this.fontItems == null) {
            this.fontItems = loadFiltered(this.archiveDir, IconSetD.INSTANCE, getFontItem().getFile());
            this.fontItems.addFirst(getFontItem());
        }
        return this.fontItems;
    }

    // Saves the entry into the archive directory, appending a counter to the name while the file already exists.
    public void addEntry(CachedImage entry) {
        // The stop flag is read once, on entry.
        boolean halted = (LoggerFactory.stopFlag != 0);
        String fontName = entry.getName();
        File entryFile = new File(this.archiveDir, fontName);
        // Example: if "x.ext" is taken, the base name "x" is kept and "x2", then "x3", and so on
        // are tried, each with the entry type's extension, until a free name turns up.
        if (entryFile.exists()) {
            String fileName = FileUtils.removeExtension(fontName);
            int i = 2;
            while (i < Integer.MAX_VALUE) {
                // The counter sits directly after the base name, and the extension comes from the
                // entry's type, not from the original name.
                entryFile = new File(this.archiveDir, fileName + Integer.toString(i) + "" + entry.getType().getExtension2());
                // With a non-zero stop flag and the name already taken, the method returns without
                // saving or adding anything.
                if (halted) {
                    return;
                }
                if (entryFile.exists() || halted) {
                    i++;
                    if (halted) {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        try {
            // The file is set before saving so that save writes to the chosen name. If save fails,
            // the entry keeps that file but is only logged and not added.
            entry.setFile(entryFile);
            entry.save((com.lorrodor.shasta.compat.Task) null);
        } catch (Exception e) {
            logger.error(strings[0] + entryFile);
            return;
        }
        // a list not loaded yet picks the saved file up when it is loaded
        if (this.fontItems != null) {
            // Appends at the end, so the default image stays at index 0.
            this.fontItems.add(entry);
        }
    }

    // Loads every matching file of the directory except the excluded one; files that fail to load are deleted.
    private LinkedList loadFiltered(File dir, DocumentType type, File exclude) {
        // A non-zero stop flag ends the scan after the first file.
        boolean halted = (LoggerFactory.stopFlag != 0);
        LinkedList entries = new LinkedList();
        if (dir.exists()) {
            // File.listFiles gives no order guarantee, so the order of entries after the default
            // depends on the platform.
            File[] files = dir.listFiles();
            int i = 0;
            while (i < files.length) {
                File file = files[i];
                // Subdirectories are skipped. File.equals compares abstract pathnames, not file
                // contents.
                if (file.isFile() && type.acceptsFile(file) && !file.equals(exclude)) {
                    try {
                        // Catching Throwable also catches Errors raised while a file loads.
                        entries.add(loadItem(file, type));
                    } catch (Throwable t) {
                        logger.error(strings[10] + file.getAbsolutePath() + strings[9]);
                        // The deletion is permanent, so a file that fails once is gone from every
                        // later scan.
                        file.delete();
                    }
                }
                i++;
                if (halted) {
                    break;
                }
            }
        }
        return entries;
    }

    /**
     * Creates a fresh document from the handler for each file and loads it, passing null as the
     * first argument, as loadOrCopy does. Exceptions go up to the caller.
     */
    private DocumentItem loadItem(File file, DocumentType type) throws Exception {
        DocumentItem entry = type.createDocument();
        entry.loadFile(null, file);
        return entry;
    }

    // Copies the file from the external directory when it is missing in the base directory, then loads it.
    private DocumentItem loadOrCopy(String name, DocumentType type) {
        // The handler supplies the extension, so the same name resolves to a different file for
        // each handler.
        String fileName = name + "" + type.getExtension2();
        File file = new File(this.baseDir, fileName);
        // Copies only when the file is missing, so a file already in baseDir is never overwritten
        // here.
        if (!file.exists()) {
            File source = new File(this.externalDir, fileName);
            try {
                FileUtils.copyFile(file, source);
            } catch (Exception e) {
                // A failed copy is only logged; the load below then fails if the file is still
                // absent, and that load raises the exception.
                logger.error(strings[2] + fileName, e);
            }
        }
        InputStream stream = null;
        DocumentItem entry;
        try {
            entry = type.createDocument();
            entry.loadFile(null, file);
        } catch (Exception e) {
            // Wraps the failure in an unchecked exception that carries the absolute path, so the
            // getters need no throws clause.
            throw new RuntimeException(strings[3] + file.getAbsolutePath(), e);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
        return entry;
    }

    /**
     * Works on a new array from toCharArray. Only a one-character string is changed, by XOR of its
     * single character with a constant; longer strings pass through unchanged.
     */
    private static char[] encodeChars(String inputStr) {
        char[] tmpChars = inputStr.toCharArray();
        if (tmpChars.length == 1) {
            int i = 0;
            tmpChars[i] = (char) (tmpChars[i] ^ 26);
        }
        return tmpChars;
    }

    /**
     * Changes the array in place, XOR-ing each character with one of five constants chosen by its
     * position mod 5. For example, index 7 gives 7 % 5 = 2, so that character uses the constant in
     * case 2. Interning makes equal results share one String instance.
     */
    private static String decodeString(char[] inputChars) {
        int len = inputChars.length;
        for (int i = 0; len > i; i++) {
            switch (i % 5) {
                case 0:
                    inputChars[i] = (char) (inputChars[i] ^ 95);
                    break;
                case 1:
                    inputChars[i] = (char) (inputChars[i] ^ 92);
                    break;
                case 2:
                    inputChars[i] = (char) (inputChars[i] ^ 12);
                    break;
                case 3:
                    inputChars[i] = (char) (inputChars[i] ^ 98);
                    break;
                default:
                    inputChars[i] = (char) (inputChars[i] ^ 26);
                    break;
            }
        }
        return new String(inputChars).intern();
    }
}
