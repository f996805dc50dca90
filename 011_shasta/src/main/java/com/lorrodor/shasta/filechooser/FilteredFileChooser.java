/*
 * Configures a persistent chooser for XML documents with one filter built from XmlType's extension
 * and description, the export file view, and a folder name decoded once at class load.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.document.XmlType;
import com.lorrodor.shasta.dialog.ExportFileView;
import com.lorrodor.shasta.dialog.ExtensionFileFilter;
import com.lorrodor.shasta.dialog.PersistentFileChooser;

public class FilteredFileChooser extends PersistentFileChooser {
    private static String dialogTitle = decodeString("".toCharArray());

    public FilteredFileChooser(String serviceKey) {
        super(serviceKey);
        ExportFileView fileView = new ExportFileView();
        addChoosableFileFilter(new ExtensionFileFilter(fileView, XmlType.INSTANCE.getExtension(), XmlType.INSTANCE.getDescription()));
        setFileView(fileView);
        // With the catch-all filter turned off after the XML filter is added, the chooser does not
        // offer the accept-all entry next to the XML filter.
        setAcceptAllFileFilterUsed(false);
        setFolderName(dialogTitle);
    }

    // XOR-decodes an obfuscated string with a five-value repeating key
    private static String decodeString(char[] chars) {
        int goal = chars.length;
        for (int i = 0; goal > i; i++)
            chars[i] = (char) (chars[i] ^ ((i % 5) == 4 ? 4 : ((i % 5) == 3 ? 85 : ((i % 5) == 2 ? 30 :
                    ((i % 5) == 1 ? 2 : 20)))));
        return new String(chars).intern();
    }
}
