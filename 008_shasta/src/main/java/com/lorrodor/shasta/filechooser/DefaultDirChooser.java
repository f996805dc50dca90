package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The default directory chooser.
 */
public class DefaultDirChooser
    extends PersistentFileChooser
{

    /** Creates a new instance of DefaultDirChooser. */
    public DefaultDirChooser(String name)
    {
        super (name);
        setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        setFileView(new AppFileView());
        setDirectoryKey(strings);
    }


    /** Gets the default directory. */
    @Override
    public File getDefaultDirectory()
    {
        return DocumentManager.getInstance().getTempDir();
    }

    /** Shared guard flag checked by the choosers in this package. */
    public static boolean guardFlag;
    private static final String strings = decode("");

    /** Removes the rolling XOR mask from a constant string. */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 114; break;
                case 1: mask = 34; break;
                case 2: mask = 110; break;
                case 3: mask = 49; break;
                default: mask = 125; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
