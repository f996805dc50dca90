/*
 * Keeps one lazily filled catalogue of the skin files in a subfolder of the data directory. The
 * constructor creates that folder if needed, registers the skin document type with DocumentManager
 * and works out the default skin file name. loadEntries scans the folder once and records file
 * names with no Skin loaded yet. getSkin loads a Skin on its first request and stores it, and
 * falls back to the default file when the one asked for is missing or fails to load.
 */
package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public final class SkinCache {

    private static final String[] strings = {
            SkinCache.fromXorChars(SkinCache.toXorChars("")),
            SkinCache.fromXorChars(SkinCache.toXorChars("")),
            SkinCache.fromXorChars(SkinCache.toXorChars("")),
            SkinCache.fromXorChars(SkinCache.toXorChars(""))};
    private static final Logger log = LoggerFactory.getLogger(SkinCache.fromXorChars(SkinCache.toXorChars("")));
    /**
     * Created when the class loads, so the folder setup and handler registration run on first use
     * of SkinCache.
     */
    private static SkinCache instance = new SkinCache();
    /**
     * Field initializers run before the constructor body, so cacheDir already exists as a value
     * when the constructor checks the folder.
     */
    private File cacheDir = new File(ResourceCache.getInstance().getDataDir(), strings[3]);
    private File fallbackDir = new File(ResourceCache.getInstance().getDefaultDataDir(), strings[3]);
    private String fileName;
    /**
     * Keys are file names in sorted order; a null value means the file is known but its Skin is
     * not loaded yet.
     */
    private TreeMap<String, Skin> entries;

    public static SkinCache getInstance() {
        return instance;
    }

    private SkinCache() {
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        DocumentManager.getInstance().addHandler(DefaultSkin.DEFAULT);
        getFileName();
    }

    /**
     * Works out the default skin's file name once, from a fixed prefix plus the skin extension,
     * and caches it. Only the bare name is kept, so callers resolve it against cacheDir. The name
     * is cached even when the copy fails and only a log entry is made.
     */
    public String getFileName() {
        if (fileName == null) {
            String st = strings[2] + DefaultSkin.DEFAULT.getExtension2();
            File f = new File(cacheDir, st);
            if (!f.exists()) {
                File fallbackFile = new File(fallbackDir, st);
                try {
                    FileUtils.copyFile(f, fallbackFile);
                } catch (Exception e) {
                    SkinCache.log.error(strings[1] + st, e);
                }
            }
            fileName = f.getName();
        }
        return fileName;
    }

    /**
     * Returns a new list, so callers can change it without touching the cache.
     */
    public List<String> listNames() {
        TreeMap<String, Skin> entryMap = loadEntries();
        final List<String> names = new LinkedList<String>();
        names.addAll(entryMap.keySet());
        return names;
    }

    /**
     * A null from the map means either an unknown name or a listed file not loaded yet; both go
     * through the load path. Any name other than the default falls back to the default skin, and
     * the default's own failure is thrown wrapped, which ends the recursion.
     */
    public Skin getSkin(String name) {
        TreeMap<String, Skin> entryMap = loadEntries();
        Skin skin = entryMap.get(name);
        if (skin == null) {
            File f = new File(cacheDir, name);
            if (f.exists()) {
                try {
                    skin = new Skin();
                    skin.loadFile(null, f);
                    // Stored under the file's name, which equals name only when name has no path
                    // separators.
                    entryMap.put(f.getName(), skin);
                } catch (Exception e) {
                    SkinCache.log.error(strings[0] + f.getAbsolutePath());
                    final String defaultName = getFileName();
                    if (name.equals(defaultName)) {
                        throw new WrappedException(e);
                    }
                    return getSkin(defaultName);
                }
            } else if (name.equals(getFileName())) {
                // the default skin's file is missing too: nothing left to fall back on
                throw new WrappedException(new java.io.FileNotFoundException(f.getAbsolutePath()));
            } else
                return getSkin(getFileName());
        }
        return skin;
    }

    private TreeMap<String, Skin> loadEntries() {
        int i = Skin.revision2;
        if (entries == null) {
            entries = new TreeMap<String, Skin>();
            // listFiles returns null when cacheDir is not a readable directory; the constructor
            // creates the folder beforehand.
            File[] files = cacheDir.listFiles();
            for (int j = 0, len = files.length; j < len; j++) {
                File f = files[j];
                // Only plain files that the skin type accepts are listed; subfolders and other
                // files are skipped.
                if (f.isFile() && DefaultSkin.DEFAULT.acceptsFile(f)) {
                    String name = f.getName();
                    entries.put(name, null);
                }
                if (i != 0)
                    break;
            }
        }
        return entries;
    }

    /**
     * Only a one-character string gets its char XORed with a fixed value first; empty and longer
     * strings pass through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x5D;
        return chars;
    }

    // Reverses the XOR applied to the string constants.
    private static String fromXorChars(char[] chars) {
        // XORs each char in place with a repeating key, indexed by i modulo the key length, then
        // copies the result into an interned String.
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= ",\035v\001]".charAt(i % ",\035v\001]".length());
        }
        return new String(chars).intern();
    }
}
