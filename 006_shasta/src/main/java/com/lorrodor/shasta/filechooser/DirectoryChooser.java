/*
 * Sets up a localized chooser that lets the user pick directories only, showing entries through a
 * FileChooserView. Its settings are stored under a key decoded once at class load; no file filter
 * or base directory override is set here.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.dialog2.FileChooserView;
import com.lorrodor.shasta.dialog2.LocalizedFileChooser;

import javax.swing.JFileChooser;

public class DirectoryChooser extends LocalizedFileChooser {
    public DirectoryChooser(String title) {
        super(title);
        FileChooserView view = new FileChooserView();
        // DIRECTORIES_ONLY keeps plain files from being selected, so the chooser returns folders.
        setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        setFileView(view);
        setSettingsKey(title6);
    }

    private final static String title6 = decode("");

    public static boolean toggled;

    // XOR-decodes a stored constant with a five-value repeating key
    private static String decode(String s) {
        // Works on the fresh array from toCharArray, so the argument string is left untouched.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 88; break;
                case 1: key = 80; break;
                case 2: key = 116; break;
                case 3: key = 34; break;
                default: key = 76; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
