/*
 * Single shared owner of the on-disk image cache. It picks the cache folder and, when the stored
 * manifest no longer matches the running application, synchronises that folder with a backup
 * folder. It then creates the working subfolders and registers the document types it stores. Each
 * default entry is loaded once from the cache folder and kept. Each list is built once by scanning
 * a subfolder for files of one type, with the matching default entry placed first. getInstance
 * hands out the one instance made during class initialisation, so all callers share the cached
 * entries and lists.
 */
package com.lorrodor.shasta.images;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public final class CacheStorage {
    private static final Logger logger;
    /**
     * Created last in the static block because the constructor reads strings and its copy listener
     * reads copyMessage; creating it earlier would run the constructor while those are still null.
     */
    private static final CacheStorage INSTANCE;
    /**
     * File name of the manifest inside cacheDir.
     */
    public static final String manifestName;
    public static final String productName;
    public static final String copyMessage;
    /**
     * Per-user cache root under the documents folder; every subfolder below and every default
     * entry file lives here.
     */
    private File cacheDir;
    /**
     * Folder under the application root that the cache is synchronised with when the manifest
     * check fails.
     */
    private File backupDir;
    private File indexDir;
    private File itemDir;
    private File pageDir;
    private File tempDir;
    private File bookmarkDir;
    private File exportDir;
    /**
     * Default entries, each loaded lazily by its getter and kept after the first successful load.
     */
    private NamedItem settingsEntry;
    private FieldSkin noteEntry;
    private HoverImageSet pageEntry;
    private NormalImageSet bookmarkEntry;
    private ButtonSkin dictionaryEntry;
    private ImageTriple searchEntry;
    private ItemStyle recentEntry;
    private CachedImage itemEntry;
    /**
     * Lists built lazily by the list methods. Each begins with its default entry and is returned
     * directly, so a caller's changes alter the cached list.
     */
    private LinkedList<NamedItem> settingsList;
    private LinkedList<FieldSkin> noteList;
    private LinkedList<HoverImageSet> pageList;
    private LinkedList<NormalImageSet> bookmarkList;
    private LinkedList<ButtonSkin> dictionaryList;
    private LinkedList<ImageTriple> searchList;
    private LinkedList<ItemStyle> recentList;
    private LinkedList<CachedImage> itemList;
    /**
     * By index: 0 to 6 and 17 are resource base names, 7 to 15 folder names, 16 the missing-backup
     * message, and 18 to 22 log or error prefixes.
     */
    private static final String[] strings;

    static {
        manifestName = decodeString(decodeChars(""));
        strings = new String[] {decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")),};
        logger = LoggerFactory.getLogger(decodeString(decodeChars("")));
        productName = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        copyMessage = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        INSTANCE = new CacheStorage();
    }

    public static CacheStorage getInstance() {
        return INSTANCE;
    }

    private CacheStorage() {
        // The cache folder name under the documents folder differs between macOS and other
        // systems.
        if (QSystemUtilities.isMac()) {
            cacheDir = new File(QSystemUtilities.getUserDocumentsDir(),
                    strings[12]);
        } else {
            cacheDir = new File(QSystemUtilities.getUserDocumentsDir(),
                    strings[14]);
        }
        backupDir = new File(QSystemUtilities.getRootDir(), strings[11]);
        // The cache is refreshed from the install copy unless a stored manifest matches the running application
        boolean copy = true;
        File manifestFile = new File(cacheDir, manifestName);
        CacheManifest manifest = new CacheManifest(BaseApplication.getInstance());
        boolean exists = cacheDir.exists();
        // With no cache folder or no manifest file, copy stays true.
        if (exists) {
            exists = manifestFile.exists();
            if (exists) {
                CacheManifest savedManifest = new CacheManifest();
                // A manifest that cannot be read counts as a mismatch, so a damaged file also
                // triggers the copy. For example, a stored build level of 41 against a running
                // level of 42 makes equals false and copy true.
                copy = !savedManifest.load(manifestFile) || !manifest.equals(savedManifest);
            }
        }
        if (copy) {
            exists = backupDir.exists();
            // This only shows an error; the copy below is still attempted.
            if (!exists) {
                Dialogs.showError(strings[16]);
            }
            FileUtils.copyDirectoryContents(cacheDir, backupDir, true,
                    new CopyListener(this));
            // Written after the copy, so on the next start a matching manifest skips it; the
            // boolean result is not checked.
            manifest.save(manifestFile);
        }
        // Each working subfolder is created when missing; the result of mkdirs is not checked.
        indexDir = new File(cacheDir, strings[15]);
        exists = indexDir.exists();
        if (!exists) {
            indexDir.mkdirs();
        }
        itemDir = new File(cacheDir, strings[13]);
        exists = itemDir.exists();
        if (!exists) {
            itemDir.mkdirs();
        }
        pageDir = new File(cacheDir, strings[10]);
        exists = pageDir.exists();
        if (!exists) {
            pageDir.mkdirs();
        }
        tempDir = new File(cacheDir, strings[9]);
        exists = tempDir.exists();
        if (!exists) {
            tempDir.mkdirs();
        }
        bookmarkDir = new File(cacheDir, strings[8]);
        exists = bookmarkDir.exists();
        if (!exists) {
            bookmarkDir.mkdirs();
        }
        exportDir = new File(cacheDir, strings[7]);
        exists = exportDir.exists();
        if (!exists) {
            exportDir.mkdirs();
        }
        // Registers with AppController each of the eight document types that the getters and list
        // methods load.
        AppController manager = AppController.getInstance();
        manager.addHandle(ImageEntryKind.INSTANCE);
        manager.addHandle(NormalKinds.INSTANCE);
        manager.addHandle(ButtonKind.INSTANCE);
        manager.addHandle(SettingsKind.INSTANCE);
        manager.addHandle(HoverKinds.INSTANCE);
        manager.addHandle(TripleKind.INSTANCE);
        manager.addHandle(DefaultImageSet.INSTANCE);
        manager.addHandle(CachedKinds.INSTANCE);
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public File getBackupDir() {
        File dir = backupDir;
        return dir;
    }

    public File getItemDir() {
        return itemDir;
    }

    public File getTempDir() {
        return tempDir;
    }

    public File getPageDir() {
        return pageDir;
    }

    public File getBookmarkDir() {
        return bookmarkDir;
    }

    public File getExportDir() {
        return exportDir;
    }

    public String getProductName() {
        String str = productName;
        return str;
    }

    /**
     * Loads the settings default from cacheDir on first call. loadResource throws on failure and
     * leaves the field null, so the next call tries again. The other entry getters follow the same
     * pattern, each with its own resource name and type.
     */
    public NamedItem getSettingsEntry() {
        boolean exists = settingsEntry == null;
        if (exists) {
            NamedItem objectBlock = (NamedItem) loadResource(strings[17], SettingsKind.INSTANCE);
            settingsEntry = objectBlock;
        }
        return settingsEntry;
    }

    public NormalImageSet getBookmarkEntry() {
        boolean exists = bookmarkEntry == null;
        if (exists) {
            NormalImageSet objectBlock = (NormalImageSet) loadResource(strings[6], NormalKinds.INSTANCE);
            bookmarkEntry = objectBlock;
        }
        return bookmarkEntry;
    }

    public FieldSkin getNoteEntry() {
        boolean exists = noteEntry == null;
        if (exists) {
            FieldSkin objectBlock = (FieldSkin) loadResource(strings[1], ImageEntryKind.INSTANCE);
            noteEntry = objectBlock;
        }
        return noteEntry;
    }

    public HoverImageSet getPageEntry() {
        boolean exists = pageEntry == null;
        if (exists) {
            HoverImageSet entry = (HoverImageSet) loadResource(strings[4], HoverKinds.INSTANCE);
            pageEntry = entry;
        }
        return pageEntry;
    }

    public ButtonSkin getDictionaryEntry() {
        boolean exists = dictionaryEntry == null;
        if (exists) {
            ButtonSkin entry = (ButtonSkin) loadResource(strings[3], ButtonKind.INSTANCE);
            dictionaryEntry = entry;
        }
        return dictionaryEntry;
    }

    public ImageTriple getSearchEntry() {
        boolean exists = searchEntry == null;
        if (exists) {
            ImageTriple entry = (ImageTriple) loadResource(strings[0], TripleKind.INSTANCE);
            searchEntry = entry;
        }
        return searchEntry;
    }

    public ItemStyle getRecentEntry() {
        boolean exists = recentEntry == null;
        if (exists) {
            ItemStyle entry = (ItemStyle) loadResource(strings[5],
                    DefaultImageSet.INSTANCE);
            recentEntry = entry;
        }
        return recentEntry;
    }

    public CachedImage getItemEntry() {
        boolean exists = itemEntry == null;
        if (exists) {
            CachedImage entry = (CachedImage) loadResource(strings[2],
                    CachedKinds.INSTANCE);
            itemEntry = entry;
        }
        return itemEntry;
    }

    /**
     * Scans indexDir for settings files and leaves out the default entry's own file so it is not
     * listed twice, then puts the default first. The list is built once, and later calls return
     * the same object. The other list methods work the same way, all on indexDir except listItems.
     */
    public List<NamedItem> listSettings() {
        boolean exists = settingsList == null;
        if (exists) {
            LinkedList objectBlock = loadEntries(indexDir, SettingsKind.INSTANCE, getSettingsEntry().getFile());
            settingsList = objectBlock;
            NamedItem settings2 = getSettingsEntry();
            settingsList.addFirst(settings2);
        }
        return settingsList;
    }

    public List<FieldSkin> listNotes() {
        boolean exists = noteList == null;
        if (exists) {
            LinkedList<FieldSkin> objectBlock = loadEntries(indexDir, ImageEntryKind.INSTANCE, getNoteEntry().getFile());
            noteList = objectBlock;
            noteList.addFirst(getNoteEntry());
        }
        return noteList;
    }

    public List<HoverImageSet> listPages() {
        boolean exists = pageList == null;
        if (exists) {
            LinkedList<HoverImageSet> objectBlock = loadEntries(indexDir, HoverKinds.INSTANCE, getPageEntry().getFile());
            pageList = objectBlock;
            HoverImageSet pageEntry = getPageEntry();
            pageList.addFirst(pageEntry);
        }
        return pageList;
    }

    public List<NormalImageSet> listBookmarks() {
        boolean exists = bookmarkList == null;
        if (exists) {
            LinkedList<NormalImageSet> objectBlock = loadEntries(indexDir, NormalKinds.INSTANCE, getBookmarkEntry().getFile());
            bookmarkList = objectBlock;
            NormalImageSet bookmarkEntry = getBookmarkEntry();
            bookmarkList.addFirst(bookmarkEntry);
        }
        return bookmarkList;
    }

    public List<ButtonSkin> listDictionaries() {
        boolean exists = dictionaryList == null;
        if (exists) {
            LinkedList<ButtonSkin> objectBlock = loadEntries(indexDir, ButtonKind.INSTANCE,
                    getDictionaryEntry().getFile());
            dictionaryList = objectBlock;
            ButtonSkin dic = getDictionaryEntry();
            dictionaryList.addFirst(dic);
        }
        return dictionaryList;
    }

    public List<ImageTriple> listSearches() {
        boolean exists = searchList == null;
        if (exists) {
            LinkedList<ImageTriple> objectBlock = loadEntries(indexDir, TripleKind.INSTANCE, getSearchEntry().getFile());
            searchList = objectBlock;
            ImageTriple searchEntry = getSearchEntry();
            searchList.addFirst(searchEntry);
        }
        return searchList;
    }

    public List<ItemStyle> listRecents() {
        boolean exists = recentList == null;
        if (exists) {
            LinkedList<ItemStyle> objectBlock = loadEntries(indexDir, DefaultImageSet.INSTANCE, getRecentEntry().getFile());
            recentList = objectBlock;
            ItemStyle recentEntry = getRecentEntry();
            recentList.addFirst(recentEntry);
        }
        return recentList;
    }

    /**
     * Unlike the other lists, items come from itemDir, the folder addItem writes to.
     */
    public List<CachedImage> listItems() {
        boolean exists = itemList == null;
        if (exists) {
            LinkedList<CachedImage> objectBlock = loadEntries(itemDir, CachedKinds.INSTANCE, getItemEntry().getFile());
            itemList = objectBlock;
            CachedImage itemEntry = getItemEntry();
            itemList.addFirst(itemEntry);
        }
        return itemList;
    }

    /**
     * listItems must have run first, because the new image is appended to itemList directly. If
     * saving fails, the error is logged and the image is left out of the list.
     */
    public void addItem(CachedImage image) {
        String name = image.getFileName();
        File link = new File(itemDir, name);
        boolean exists = link.exists();
        if (exists) {
            // Append a number to the base name until a free file name is found
            String base = FileIO.stripExtension(name);
            int index = 2;
            do {
                // Candidates are the base name from FileIO.stripExtension, then a counter starting
                // at 2, then the type's extension rather than the original one; the counter rises
                // until a name is free or it reaches Integer.MAX_VALUE.
                link = new File(itemDir, base + Integer.toString(index) + ""
                        + image.getType().getExtension2());
                exists = link.exists();
                if (!exists) {
                    break;
                }
                ++index;
            } while (index < Integer.MAX_VALUE);
        }
        try {
            // The file is set before saving, so the image keeps the chosen name even when the save
            // throws.
            image.setFile(link);
            image.save((com.lorrodor.shasta.compat.Task) null);
        } catch (Exception exception) {
            logger.error(strings[22] + link);
            return;
        }
        itemList.add(image);
    }

    /**
     * Returns an empty list when dir does not exist. A file is kept only if it is a regular file,
     * type accepts it and it is not ignoreFile. Any Throwable while loading a file is logged and
     * that file is deleted, so one bad file does not stop the scan but is removed from disk.
     */
    private LinkedList loadEntries(File dir, DocumentType type, File ignoreFile) {
        LinkedList entries = new LinkedList();
        boolean exists = dir.exists();
        if (exists) {
            File[] funcs = dir.listFiles();
            int i = 0;
            // The index test inside the do-while lets an empty folder exit at once without reading
            // funcs[0].
            do {
                if (i < funcs.length) {
                    File file = funcs[i];
                    exists = file.isFile();
                    if (exists) {
                        exists = type.acceptsFile(file);
                        if (exists) {
                            exists = file.equals(ignoreFile);
                            if (!exists) {
                                try {
                                    DocumentItem document = loadEntry(file, type);
                                    entries.add(document);
                                } catch (Throwable throwable) {
                                    // Files that cannot be loaded are removed
                                    logger.error(strings[18] + file.getAbsolutePath()
                                            + strings[19]);
                                    file.delete();
                                }
                            }
                        }
                    }
                    ++i;
                } else {
                    break;
                }
            } while (i < funcs.length);
        }
        return entries;
    }

    /**
     * Creates a fresh document of the given type and loads the file into it; exceptions pass to
     * the caller.
     */
    private DocumentItem loadEntry(File file, DocumentType type) throws Exception {
        DocumentItem document = type.createDocument();
        document.loadFile(null, file);
        return document;
    }

    /**
     * Resolves the resource name plus the type's extension inside cacheDir. If that file is
     * missing, FileUtils.copyFile is called with it and its backupDir counterpart, and a copy
     * failure is only logged. Any load failure becomes an unchecked RuntimeException carrying the
     * path, which the lazy getters pass on.
     */
    private DocumentItem loadResource(String resource, DocumentType type) {
        String filename = resource + "" + type.getExtension2();
        File file = new File(cacheDir, filename);
        File backup;
        boolean exists = file.exists();
        if (!exists) {
            backup = new File(backupDir, filename);
            try {
                FileUtils.copyFile(file, backup);
            } catch (Exception exception) {
                logger.error(strings[20] + filename, exception);
            }
        }
        try {
            DocumentItem document = type.createDocument();
            document.loadFile(null, file);
            return document;
        } catch (Exception err) {
            throw new RuntimeException(strings[21] + file.getAbsolutePath(), err);
        }
    }

    // XOR decoding of the string constants
    private static char[] decodeChars(String source) {
        // A one-char input gets this extra XOR before decodeString applies its position key.
        char[] array = source.toCharArray();
        if (array.length == 1) {
            array[0] = (char)(array[0] ^ 6);
        }
        return array;
    }

    /**
     * Same position-keyed XOR transform as in CacheManifest, with its own five keys; it rewrites
     * the array in place and interns the result.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, length = array.length; i < length; i++) {
            char ch = array[i];
            switch (i % 5) {
            case 0:
                ch = (char)(ch ^ 27);
                break;
            case 1:
                ch = (char)(ch ^ 71);
                break;
            case 2:
                ch = (char)(ch ^ 16);
                break;
            case 3:
                ch = (char)(ch ^ 9);
                break;
            default:
                ch = (char)(ch ^ 6);
            }
            array[i] = ch;
        }
        return new String(array).intern();
    }

}
