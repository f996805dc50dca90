/*
 * Sets up a persistent file chooser limited to the extensions of DefaultSwfTemplate.instance,
 * labelled with its key. It shares one AppFileView between the filter and the chooser and opens by
 * default in the AssetManager cache directory.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.document.DefaultSwfTemplate;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;

import java.io.File;

/**
 * File chooser limited to simple option files.
 */
public class TemplateFileChooser
    extends PersistentFileChooser
{

    /** Creates a new instance of TemplateFileChooser. */
    public TemplateFileChooser(String name)
    {
        super (name);

        AppFileView view = new AppFileView();

        addChoosableFileFilter(new ExtensionFileFilter(
                view,
                DefaultSwfTemplate.instance.getExtensions(),
                DefaultSwfTemplate.instance.getKey()));

        setFileView(view);
        // Turning off the accept-all filter after the template filter is added leaves the template
        // filter as the only choice.
        setAcceptAllFileFilterUsed(false);
        setDirectoryKey(strings);
    }

    
    /** Gets the default directory. */
    @Override
    public File getDefaultDirectory()
    {
        // This replaces the base class default directory with the AssetManager cache directory.
        return AssetManager.getInstance().getCacheDir();
    }

    private static final String strings = decode("");

    /** Removes the rolling XOR mask from a constant string. */
    private static String decode(String s)
    {
        // Character i is XORed with the mask for i % 5, so the masks repeat every five characters;
        // the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 56; break;
                case 1: mask = 65; break;
                case 2: mask = 101; break;
                case 3: mask = 84; break;
                default: mask = 9; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
