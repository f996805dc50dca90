/*
 * Sets up a persistent file chooser that offers only files whose extensions belong to
 * ResourceDocumentType. It uses a shared AppFileView and adds a PreviewPanel accessory, and it
 * opens by default in the AssetManager data directory.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;

import java.io.File;

/**
 * File chooser limited to extended option files, with a preview accessory.
 */
public class AcceptFilterChooser
    extends PersistentFileChooser
{

    /** Creates a new instance of AcceptFilterChooser. */
    public AcceptFilterChooser(String name)
    {
        super (name);

        AppFileView view = new AppFileView();

        // Turning off the accept-all filter leaves the ResourceDocumentType filter as the only
        // choice, so files with other extensions stay hidden.
        setAcceptAllFileFilterUsed(false);
        addChoosableFileFilter(new ExtensionFileFilter(
                view,
                ResourceDocumentType.INSTANCE.getExtensions(),
                ResourceDocumentType.INSTANCE.getKey()));

        // The same view instance goes to both the filter and the chooser.
        setFileView(view);
        setDirectoryKey(strings[1]);

        PreviewPanel preview = new PreviewPanel(this);
        setAccessory(preview);
        // The preview gets only the changes of the property named by strings[0].
        addPropertyChangeListener(strings[0], preview);
    }

    
    /** Gets the default directory. */
    @Override
    public File getDefaultDirectory()
    {
        return AssetManager.getInstance().getDataDir();
    }

    private static final String[] strings = { decode(""), decode("") };

    /** Removes the rolling XOR mask from a constant string. */
    private static String decode(String s)
    {
        // Each character is XORed with one of five masks picked by its index modulo 5, so index 5
        // reuses the index-0 mask.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 98; break;
                case 1: mask = 4; break;
                case 2: mask = 22; break;
                case 3: mask = 74; break;
                default: mask = 54; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
