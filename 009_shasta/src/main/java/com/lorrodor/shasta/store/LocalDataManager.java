/*
 * Keeps one shared instance that registers seven loader types with the FileManager and hands out
 * one default store per type. On first request, each store getter copies a bundled default file
 * from the resource manager into a data directory under the platform app-data directory if the
 * file is not already there, then parses it. Each list getter scans that directory for other files
 * of the same type, loads them, and puts the default store first. All stores and lists are cached
 * in fields after the first successful call. Fixed text comes from a table that is built while the
 * class initializes.
 */
package com.lorrodor.shasta.store;

import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.archive.FileType;
import com.lorrodor.shasta.archive.Node;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class LocalDataManager {
    // Obfuscated strings
    private static String[] strings = {
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars("")),
        unscrambleString(scrambleChars(""))};

    private static final Logger logger = LogManager
            .getLogger(unscrambleString(scrambleChars("")));
    
    public static final String version;
    static {
        final ResourceManager resource =
            ResourceManager.getInstance();
        // This is read once while the class initializes, so if getString throws, the class fails
        // to initialize.
        version = resource.getString(unscrambleString(scrambleChars("")));
    }
    
    /**
     * Created eagerly, so the loader registration in the constructor happens as soon as the class
     * is first used.
     */
    private static final LocalDataManager instance =
        new LocalDataManager();
    public static LocalDataManager getInstance() {
        return instance;
    }
    /**
     * Each loader singleton must be registered with the FileManager; the getters below pass these
     * same singletons to fetchAndLoad and loadAll.
     */
    private LocalDataManager() {
        FileManager fileManager = FileManager.getInstance();
        fileManager.addFileType(ConfigLoader.INSTANCE);
        fileManager.addFileType(RuleLoader.INSTANCE);
        fileManager.addFileType(ScriptLoader.INSTANCE);
        fileManager.addFileType(IndexLoader.INSTANCE);
        fileManager.addFileType(MetaLoader.INSTANCE);
        fileManager.addFileType(DictLoader.INSTANCE);
        fileManager.addFileType(DataLoader.INSTANCE);
    }
    
    /**
     * Both directories are fixed when the instance is built. Default files are copied into dataDir
     * and then scanned from there.
     */
    private File rootDir = new File(
            PlatformUtils.getAppDataDir(),
            strings[9]);
    private File dataDir = new File(rootDir,
            strings[8]);
    /**
     * Each store stays null until its getter first succeeds; after that, the same object is
     * returned.
     */
    private FrameSkin indexStore;
    private ConfigStore configStore;
    private MetaStore metaStore;
    private ImageRef ruleStore;
    private PageTheme scriptStore;
    private DictStore dictStore;
    private DataStore dataStore;
    /**
     * Raw lists of Node objects, with the matching default store always at the front once built.
     */
    private LinkedList indexFiles;
    private LinkedList configFiles;
    private LinkedList metaFiles;
    private LinkedList ruleFiles;
    private LinkedList scriptFiles;
    private LinkedList dictFiles;
    private LinkedList dataFiles;
    
    public File getRootDir() {
        return rootDir;
    }
    
    public String getVersion() {
        return version;
    }
    
    public FrameSkin getIndexStore() {
        // If fetchAndLoad throws, the field stays null, so a later call tries again.
        if (indexStore == null) {
            indexStore = (FrameSkin) fetchAndLoad(strings[10],
                IndexLoader.INSTANCE);
        }
        return indexStore;
    }
    
    public ImageRef getRuleStore() {
        if (ruleStore == null) {
            ruleStore = (ImageRef) fetchAndLoad(strings[13],
                RuleLoader.INSTANCE);
        }
        return ruleStore;
    }
    
    public ConfigStore getConfigStore() {
        if (configStore == null) {
            configStore = (ConfigStore) fetchAndLoad(strings[2],
                ConfigLoader.INSTANCE);
        }
        return configStore;
    }

    public MetaStore getMetaStore() {
        if (metaStore == null) {
            metaStore = (MetaStore) fetchAndLoad(strings[11],
                MetaLoader.INSTANCE);
        }
        return metaStore;
    }
    
    public PageTheme getScriptStore() {
        if (scriptStore == null) {
            scriptStore = (PageTheme) fetchAndLoad(strings[12],
                ScriptLoader.INSTANCE);
        }
        return scriptStore;
    }
    
    public DictStore getDictStore() {
        if (dictStore == null) {
            dictStore = (DictStore) fetchAndLoad(strings[1],
                    DictLoader.INSTANCE);
        }
        return dictStore;
    }
    
    public DataStore getDataStore() {
        if (dataStore == null) {
            dataStore = (DataStore) fetchAndLoad(strings[0],
                    DataLoader.INSTANCE);
        }
        return dataStore;
    }
    
    public LinkedList getIndexFiles() {
        if (indexFiles == null) {
            // loadAll skips the default store's own file, and addFirst then puts the
            // already-loaded store at index 0. The default therefore appears once and comes first,
            // and the other entries follow in listFiles order. Calling this also loads the index
            // store if it has not been loaded yet.
            indexFiles = loadAll(dataDir, IndexLoader.INSTANCE,
                    getIndexStore().getFile());
            indexFiles.addFirst(getIndexStore());
        }
        return indexFiles;
    }
    
    public LinkedList getConfigFiles() {
        if (configFiles == null) {
            configFiles = loadAll(dataDir, ConfigLoader.INSTANCE,
                    getConfigStore().getFile());
            configFiles.addFirst(getConfigStore());
        }
        return configFiles;
    }
    
    public LinkedList getMetaFiles() {
        if (metaFiles == null) {
            metaFiles = loadAll(dataDir, MetaLoader.INSTANCE,
                    getMetaStore().getFile());
            metaFiles.addFirst(getMetaStore());
        }
        return metaFiles;
    }
    
    public LinkedList getRuleFiles() {
        if (ruleFiles == null) {
            ruleFiles = loadAll(dataDir, RuleLoader.INSTANCE,
                    getRuleStore().getFile());
            ruleFiles.addFirst(getRuleStore());
        }
        return ruleFiles;
    }
    
    public LinkedList getScriptFiles() {
        if (scriptFiles == null) {
            scriptFiles = loadAll(dataDir, ScriptLoader.INSTANCE,
                    getScriptStore().getFile());
            scriptFiles.addFirst(getScriptStore());
        }
        return scriptFiles;
    }
    
    public LinkedList getDictFiles() {
        if (dictFiles == null) {
            dictFiles = loadAll(dataDir, DictLoader.INSTANCE,
                    getDictStore().getFile());
            dictFiles.addFirst(getDictStore());
        }
        return dictFiles;
    }
    
    public LinkedList getDataFiles() {
        if (dataFiles == null) {
            dataFiles = loadAll(dataDir, DataLoader.INSTANCE,
                    getDataStore().getFile());
            dataFiles.addFirst(getDataStore());
        }
        return dataFiles;
    }
    
    private LinkedList loadAll(File rootDir, FileType fileType,
            File defaultFile) {
        LinkedList result = new LinkedList();
        // This lists entries of the directory passed in, not of rootDir; every caller passes
        // dataDir.
        File[] files = rootDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (!file.isFile()) continue;
            if (!fileType.matchesFile(file)) continue;
            // File.equals compares pathnames, so the comparison only works when both sides name
            // the same path in the same form.
            if (file.equals(defaultFile)) continue;
            result.add(loadFile(file, fileType));
            
        }
        return result;
    }

    private Node loadFile(File file, FileType fileType) {
        try {
            Node doc = fileType.createDocument();
            doc.loadFile(null, file);
            return doc;
        } catch (Exception e) {
            logger.error(strings[3] + file.getAbsolutePath());
            // One unreadable file makes the whole list getter fail, and its field stays null, so a
            // later call tries all files again.
            throw new WrappedException(e);
        }
    }
    
    // Copies the bundled default file into the data directory if missing, then loads it
    private Node fetchAndLoad(String defaultFileName, FileType fileType) {
        // The name is the base name plus the type's primary extension; the same name locates both
        // the bundled resource and the local copy.
        String fileName = defaultFileName + "" + fileType.getPrimaryExtension();
        File file = new File(dataDir, fileName);
        // The bundled copy is written only when no local file exists, so an existing local file is
        // never overwritten.
        if (!file.exists()) {
            InputStream input = null;
            try {
                ResourceManager resource =
                    ResourceManager.getInstance();
                input = resource.openStream(strings[4] + fileName);
                logger.info(strings[6] + fileName);
                FileUtil.copyStreamToFile(input, file);
            } catch (Exception e) {
                // A failed copy is only logged. Loading still goes ahead below and throws there if
                // the file is still missing or unreadable.
                logger.error(strings[7] + fileName, e);
            } finally {
                StreamUtils.closeQuietly(input);
            }
        }
        
        InputStream input = null;
        
        try {
            Node doc = fileType.createDocument();
            doc.loadFile(null, file);
            return doc;
        } catch (Exception e) {
            // The exception message carries the absolute path, and the caller's cache field stays
            // unset, so a later call tries again.
            throw new RuntimeException(strings[5] + file.getAbsolutePath(), e);
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    // Single-character strings get their only char flipped with 0x64
    private static char[] scrambleChars(String string) {
        // Only one-character input is changed. For example, 'a' (0x61) XOR 100 becomes 0x05, and
        // unscrambleString then XORs position 0 with 111, which gives 0x6A, 'j'. Longer input
        // passes through unchanged.
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 100);
        }
        return chars;
    }
    
    // XORs each char with a repeating five-value key
    private static String unscrambleString(char[] chars) {
        // The key repeats every five characters: positions 0 to 4 use 111, 108, 114, 119 and 100.
        // For example, position 7 gives 7 % 5 = 2 and uses 114.
        int mask;
        for (int i = 0; i < chars.length; i = i + 1) {
            switch (i % 5) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 119;
                    break;
                default:
                    mask = 100;
                    break;
            }
            // XOR with the same mask reverses itself, so running this twice on the same array
            // gives back the input.
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern makes equal results share one String instance.
        return new String(chars).intern();
    }

}
