/*
 * Sets up a persistent chooser that accepts only directories and shows them through the export
 * file view. Its folder name is a label decoded once at class load. The public static toggleState
 * flag is read by FileChooser.createFileChooser.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.dialog.ExportFileView;
import com.lorrodor.shasta.dialog.PersistentFileChooser;

public class DirectoryChooser extends PersistentFileChooser {
    private static String dialogTitle = decodeString("".toCharArray());
    public static boolean toggleState = false;

    public DirectoryChooser(String serviceKey) {
        super(serviceKey);
        setFileSelectionMode(DIRECTORIES_ONLY);
        setFileView(new ExportFileView());
        setFolderName(dialogTitle);
    }

    // XOR-decodes an obfuscated string with a five-value repeating key
    private static String decodeString(char[] chars) {
        int goal = chars.length;
        for (int i = 0; goal > i; i++)
            chars[i] = (char) (chars[i] ^ ((i % 5) == 4 ? 32 : ((i % 5) == 3 ? 112 : ((i % 5) == 2 ? 103 :
                    ((i % 5) == 1 ? 9 : 6)))));
        return new String(chars).intern();
    }
}
