/*
 * Builds a localized file chooser that offers only files matching FolderType's description and
 * extensions and opens at the content store's images directory. One AppFileView serves as both the
 * filter's view and the chooser's file view. The accept-all filter is turned off after the
 * extension filter is added. The settings key comes from a constant decoded when the class loads.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.document.FolderType;
import com.lorrodor.shasta.skin.ContentStore;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.LocalizedFileChooser;

import java.io.File;

public class ConfigFileChooser extends LocalizedFileChooser {
    public ConfigFileChooser(String title) {
        super(title);
        AppFileView view = new AppFileView();
        addChoosableFileFilter(new ExtensionFileFilter( view, 
                FolderType.instance.getDescription(), FolderType.instance.getExtensions()));
        setFileView(view);
        setAcceptAllFileFilterUsed(false);
        setSettingsKey(title7);
    }

    /**
     * Base directory hook: resolves to the images directory of the shared ContentStore singleton.
     */
    protected File getBaseDirectory() {
        ContentStore cs = ContentStore.getInstance();
        return cs.getImagesDir();
    }

    private final static String title7 = decode("");

    // XOR-decodes a stored constant with a five-value repeating key
    private static String decode(String s) {
        // Characters 0 and 5 share a key because the index is taken modulo 5; since XOR is its own
        // inverse, applying the same keys again restores the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 68; break;
                case 1: key = 67; break;
                case 2: key = 91; break;
                case 3: key = 100; break;
                default: key = 95; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
