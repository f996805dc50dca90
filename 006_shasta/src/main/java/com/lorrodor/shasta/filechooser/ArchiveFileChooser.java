/*
 * Configures a localized file chooser that offers exactly one filter, built from SoundFormat's
 * description and extensions, and opens at the content store's tiles directory. One AppFileView
 * instance is passed to both the filter and the chooser, so both display files the same way. The
 * settings key comes from a constant decoded once when the class loads.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.sound.SoundFormat;
import com.lorrodor.shasta.skin.ContentStore;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.LocalizedFileChooser;

import java.io.File;

public class ArchiveFileChooser extends LocalizedFileChooser {
    public ArchiveFileChooser( String title) {
        super(title);
        AppFileView view = new AppFileView();
        // The accept-all filter is removed before the extension filter is added, so the extension
        // filter is the only entry; the later repeat call keeps it off.
        setAcceptAllFileFilterUsed(false);
        addChoosableFileFilter(new ExtensionFileFilter( view, 
                SoundFormat.instance.getDescription(), SoundFormat.instance.getExtensions()));
        setFileView(view);
        setAcceptAllFileFilterUsed(false);
        setSettingsKey(title8);
    }

    /**
     * Base directory hook: resolves to the tiles directory of the shared ContentStore.
     */
    protected File getBaseDirectory() {
        ContentStore cs = ContentStore.getInstance();
        return cs.getTilesDir();
    }

    private final static String title8 = decode("");

    // XOR-decodes a stored constant with a five-value repeating key
    private static String decode(String s) {
        // Each character is XORed with the key picked by its index modulo 5, so the keys repeat
        // every five characters; the result is interned and the pooled instance is returned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 68; break;
                case 1: key = 22; break;
                case 2: key = 119; break;
                case 3: key = 3; break;
                default: key = 108; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
