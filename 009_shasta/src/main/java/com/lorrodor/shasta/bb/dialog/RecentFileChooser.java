/*
 * Configures the base file chooser to offer one extension filter for each visible document type
 * registered with DocumentManager, all sharing one LibraryFileView. The filters use each type's
 * getExtension2 value as the extension and getKey value as the description. The chooser accepts
 * both files and directories and finally switches to its own directory key, so its remembered
 * folder is stored apart from the base chooser's default key.
 */
package com.lorrodor.shasta.bb.dialog;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;

import java.util.LinkedList;

import javax.swing.JFileChooser;

/**
 * Subclass of file chooser which offers a filter for each custom
 * file type known to the file manager.
 */

public class RecentFileChooser extends FileChooser
{

    public RecentFileChooser(String title)
    {
        // The superclass constructor has already called setKey with its default key; the setKey
        // call at the end of this constructor replaces that key and reloads the directory.
        super(title);
        boolean flag = LoggerFactory.stopFlag != 0;
        LibraryFileView fileView;
        ExtensionFileFilter filter;

        fileView = new LibraryFileView();
        for (DocumentType type : DocumentManager.getInstance().getHandlers())
        {
            if (flag)
            {
                return;
            }
            // Hidden document types get no filter entry in the chooser.
            if (!type.isVisible())
            {
                continue;
            }
            // Each filter gets the same fileView instance that is later set as the chooser's file
            // view.
            filter = new ExtensionFileFilter(fileView);
            filter.addExtension(type.getExtension2());
            filter.setDescription(type.getKey());
            addChoosableFileFilter(filter);
        }
        setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        setFileView(fileView);
        setKey(strings);
    }

    /**
     * Same position-based XOR as in the other dialogs but with its own five masks; for example
     * index 3 gives 3 % 5 = 3, so that char is XORed with 23.
     */
    private static String decodeString(char[] ch)
    {
        int mask;

        for (int i = 0; i < ch.length; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 9;
            }
            ch[i] ^= mask;
        }
        return (new String(ch)).intern();
    }

    /**
     * The single directory key used by setKey, built once when the class is initialized.
     */
    private static String strings
        = decodeString("".toCharArray());
}
