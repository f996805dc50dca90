/*
 * Builds a persistent chooser that offers one extension filter for each visible DocumentType
 * handler in DocumentManager. It accepts files only and adds a FileInfoPanel accessory that shows
 * metadata of the selected file. Filters appear in the handlers' iteration order.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;

import java.util.Iterator;

import javax.swing.JFileChooser;

public class FilteredFileChooser extends PersistentFileChooser
{

    /** Creates a new instance of FilteredFileChooser. */
    public FilteredFileChooser(String name)
    {
        super (name);

        boolean abort = DefaultDirChooser.guardFlag;
        AppFileView view = new AppFileView();
        
        for (Iterator i = DocumentManager.getInstance().getHandlers().iterator(); i.hasNext(); ) {
            DocumentType type = (DocumentType)i.next();
            if (abort) break;
            // Invisible types get no filter at all.
            if (!type.isVisible()) continue;
            // Every filter shares the single AppFileView, and each collects all extensions of its
            // type, with the type key as its description.
            ExtensionFileFilter filter = new ExtensionFileFilter(view);
            String[] aliases = type.getExtensions();
            for (int j=0, n=aliases.length; j<n; j++) {
                filter.addExtension(aliases[j]);
                if (abort) break;
            }
            filter.setDescription(type.getKey());
            addChoosableFileFilter(filter);
        }

        // In FILES_ONLY mode, directories can still be browsed but can't be returned as the
        // selection.
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        setFileView(view);
        setDirectoryKey(strings[1]);

        // FileInfoPanel already registers itself with the chooser in its constructor, so this
        // named registration adds it a second time, for the property named by strings[0].
        FileInfoPanel preview = new FileInfoPanel(this);
        setAccessory(preview);
        addPropertyChangeListener(strings[0], preview);
    }

    private static final String[] strings = { decode(""), decode("") };

    /** Removes the rolling XOR mask from a constant string. */
    private static String decode(String s)
    {
        // Each character is XORed with the mask for its index modulo 5, so index 6 reuses the
        // index-1 mask.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 17; break;
                case 1: mask = 7; break;
                case 2: mask = 114; break;
                case 3: mask = 19; break;
                default: mask = 101; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
