/*
 * Keeps one process-wide set of skin descriptors stored in a skin folder under the resource data
 * directory. When the active skin file is absent, the bundled default is copied in first. The
 * constructor creates the folder, registers the skin document type and loads the current skin.
 * getDescriptors then scans the folder, and findByName searches the resulting list, falling back
 * to the current skin. Both the current descriptor and the list are built lazily, once, and kept
 * for the life of the instance, without locking.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class SkinCache {

    /**
     * Must stay above instance, as must log, because static fields initialize in order and the
     * constructor already reads both.
     */
    private static final String[] messages = new String[] {
        unscrambleChars(scrambleChars("")),
        unscrambleChars(scrambleChars("")),
        unscrambleChars(scrambleChars("")),
        unscrambleChars(scrambleChars("")),
        unscrambleChars(scrambleChars(""))
    };

    private static final Logger log = LoggerFactory.getLogger(
        unscrambleChars(scrambleChars(""))
    );

    private static SkinCache instance = new SkinCache();

    public static SkinCache getInstance() {
        return instance;
    }

    /**
     * cacheDir sits under getDataDir and bundleDir under getDefaultDataDir, both in a subfolder
     * named by messages[3].
     */
    private File cacheDir;
    private File bundleDir;
    // descriptors
    private SkinDescriptor current;
    /**
     * Built on the first getDescriptors call and reused afterwards; this class never rescans
     * cacheDir.
     */
    private LinkedList descriptors;

    private SkinCache()
    {
        cacheDir = new File(ResourceCache.getInstance().getDataDir(), messages[3]);
        bundleDir = new File(ResourceCache.getInstance().getDefaultDataDir(), messages[3]);

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        DocumentManager.getInstance().addHandler(DefaultSkin.DEFAULT);

        loadCurrent();
    }

    public SkinDescriptor loadCurrent()
    {
        if (current == null)
        {
            // first try to open the cached file
            String key = messages[2] + DefaultSkin.DEFAULT.getExtension2();
            File file = new File(cacheDir, key);

            if (!file.exists()) {
                // copy the bundled file to the cache because it doesn't exist
                File bundleFile = new File(bundleDir, key);
                // A failed copy is only logged; the load below still runs, and a failure there is
                // logged separately.
                try {
                    FileUtils.copyFile(file, bundleFile);
                }
                catch (Exception e) {
                    log.error(messages[0] + key, e);
                }
            }

            try {
                // current is assigned before loadFile, so a throwing load still leaves it
                // non-null, and later calls return it without retrying.
                current = new SkinDescriptor();
                current.loadFile(null, file);
            }
            catch (Exception e) {
                log.error(messages[1], e);
            }
        }

        return current;
    }

    public LinkedList getDescriptors() {
        // When debugCount is nonzero, the loop breaks at the first file and sorting is skipped, so
        // the list holds only the current skin.
        int count = SkinDescriptor.debugCount;

        if (descriptors == null) {

            SkinDescriptor current = loadCurrent();
            File currentU = current.getFile();

            descriptors = new LinkedList();

            File[] files = cacheDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (count != 0) {
                    break;
                }
                // Only regular files accepted by the skin type are loaded. The current skin's file
                // is skipped because it is added at the head separately.
                if (file.isFile() && DefaultSkin.DEFAULT.acceptsFile(file) && !currentU.equals(file)) {
                    try {
                        SkinDescriptor descriptor = new SkinDescriptor();
                        descriptor.loadFile(null, file);
                        descriptors.add(descriptor);
                    }
                    catch (Exception e) {
                        // One unreadable skin aborts the whole scan: its path is logged and the
                        // cause is rethrown as WrappedException.
                        log.error(messages[4] + file.getAbsolutePath());
                        throw new WrappedException(e);
                    }
                }
            }

            if (count == 0) {
                Collections.sort(descriptors, new NameComparator());
            }
            // Added after sorting, so the current skin is always first regardless of its name.
            descriptors.addFirst(current);

        }

        return descriptors;
    }

    public SkinDescriptor findByName(String name)
    {
        int count = SkinDescriptor.debugCount;

        if (name != null) {

            // Extensions are stripped from both the target and each descriptor name, so a name
            // matches with or without its extension.
            String target = FileUtils.removeExtension(name);
            Iterator iterator = getDescriptors().iterator();
            while (iterator.hasNext()) {
                SkinDescriptor descriptor = (SkinDescriptor)iterator.next();
                // With debugCount nonzero, the first entry, which is the current skin, is returned
                // whatever name was asked for.
                if (count != 0) {
                    return descriptor;
                }
                String key = FileUtils.removeExtension(descriptor.getName());
                if (key.equals(target)) {
                    return descriptor;
                }
            }
        }

        return loadCurrent();
    }

    private static char[] scrambleChars(String s) {
    char[] chars = s.toCharArray();
    // A one-character string is XORed with 81 here, then with 3 at position 0 in unscrambleChars,
    // a net XOR of 82. Longer strings pass through unchanged.
    if (chars.length == 1) {
        chars[0] = (char)(chars[0] ^ 81);
    }
    return chars;
}

private static String unscrambleChars(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
        char c = chars[i];
        // For example, index 6 gives 6 % 5 = 1, so that character is XORed with 103.
        switch (i % 5) {
        case 0:
            c = (char)(c ^ 3);
            break;
        case 1:
            c = (char)(c ^ 103);
            break;
        case 2:
            c = (char)(c ^ 66);
            break;
        case 3:
            c = (char)(c ^ 104);
            break;
        case 4:
            c = (char)(c ^ 81);
            break;
        }
        chars[i] = c;
    }
    return new String(chars).intern();
}

}
