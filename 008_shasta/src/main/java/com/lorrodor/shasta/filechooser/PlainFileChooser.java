/*
 * Sets up a persistent file chooser whose only filter takes its extensions and description from
 * PreviewTab.INSTANCE. It uses a shared AppFileView and stores its directory under a decoded key.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.preview.PreviewTab;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;

/**
 * File chooser limited to the file types of the preview tab.
 */
public class PlainFileChooser
    extends PersistentFileChooser
{

    /** Creates a new instance of PlainFileChooser. */
    public PlainFileChooser(String name)
    {
        super (name);

        AppFileView view = new AppFileView();

        // The filter is added while the accept-all filter is still present; after that filter is
        // turned off below, the PreviewTab filter is the only one left.
        addChoosableFileFilter(new ExtensionFileFilter(
                view,
                PreviewTab.INSTANCE.getExtensions(),
                PreviewTab.INSTANCE.getKey()));

        setFileView(view);
        setAcceptAllFileFilterUsed(false);
        setDirectoryKey(strings);
    }

    private static final String strings = decode("");

    /** Removes the rolling XOR mask from a constant string. */
    private static String decode(String s)
    {
        // The masks repeat every five characters, so character 5 is XORed with the same mask as
        // character 0.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 8; break;
                case 1: mask = 62; break;
                case 2: mask = 61; break;
                case 3: mask = 86; break;
                default: mask = 106; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
