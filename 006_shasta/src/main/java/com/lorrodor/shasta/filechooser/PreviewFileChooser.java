/*
 * Creates a localized chooser limited to TemplateType files, rooted at the content store's
 * thumbnails directory, with a FilePreviewPanel as its accessory. Two constants decoded at class
 * load supply the settings key and the property name the preview is registered for. The panel is
 * built with this chooser, so it is attached by its own constructor as well as by the named
 * registration here.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.document.TemplateType;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.skin.ContentStore;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.FileChooserView;
import com.lorrodor.shasta.dialog2.LocalizedFileChooser;

import java.io.File;

public class PreviewFileChooser extends LocalizedFileChooser {
    /**
     * Index 0 is the settings key; index 1 names the chooser property that the preview listens to.
     */
    private final static String[] keys2 = new String[]{decode(""), decode("")};

    public PreviewFileChooser(String title) {
        super(title);
        boolean temp = DirectoryChooser.toggled;
        FileChooserView view = new FileChooserView();
        setAcceptAllFileFilterUsed(false);
        addChoosableFileFilter(new ExtensionFileFilter( view, 
                TemplateType.instance.getDescription(), TemplateType.instance.getExtensions()));
        setFileView(view);
        setSettingsKey(keys2[0]);

        FilePreviewPanel preview = new FilePreviewPanel(this);
        setAccessory(preview);
        // The panel already registered itself for all properties in its constructor, so a change
        // to this property reaches it through both registrations.
        addPropertyChangeListener(keys2[1], preview);
        if (Node.guard != 0)
            DirectoryChooser.toggled = !temp;
    }

    /**
     * Base directory hook returning the thumbnails directory of the shared ContentStore.
     */
    protected File getBaseDirectory() {
        ContentStore cs = ContentStore.getInstance();
        return cs.getThumbnailsDir();
    }

    // XOR-decodes a stored constant with a five-value repeating key
    private static String decode(String s) {
        // The key for position i is chosen by i % 5; the input string stays as it is and the
        // pooled result is returned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 125; break;
                case 1: key = 92; break;
                case 2: key = 64; break;
                case 3: key = 125; break;
                default: key = 51; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
