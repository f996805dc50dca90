/*
 * Sets up a persistent file chooser that lists only files with the extensions reported by
 * SoundFormat.instance, labelled with its key. It opens by default in the AssetManager temp
 * directory and stores its directory under a decoded key.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.sound.SoundFormat;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;

import java.io.File;

/**
 * File chooser limited to sound format files.
 */
public class ExtendedFileChooser
    extends PersistentFileChooser
{

    /** Creates a new instance of ExtendedFileChooser. */
    public ExtendedFileChooser(String name)
    {
        super (name);

        AppFileView view = new AppFileView();

        setAcceptAllFileFilterUsed(false);
        addChoosableFileFilter(new ExtensionFileFilter(
                view,
                SoundFormat.instance.getExtensions(),
                SoundFormat.instance.getKey()));

        // The filter and the chooser share one AppFileView instance.
        setFileView(view);
        setAcceptAllFileFilterUsed(false);
        setDirectoryKey(strings);
    }

    
    /** Gets the default directory. */
    @Override
    public File getDefaultDirectory()
    {
        // This replaces the base class default directory with the AssetManager temp directory.
        return AssetManager.getInstance().getTempDir();
    }

    private static final String strings = decode("");

    /** Removes the rolling XOR mask from a constant string. */
    private static String decode(String s)
    {
        // The masks repeat every five characters: character i uses the mask for i % 5, so index 7
        // takes the index-2 mask; running the same masks twice gives back the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 74; break;
                case 1: mask = 106; break;
                case 2: mask = 68; break;
                case 3: mask = 73; break;
                default: mask = 112; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
