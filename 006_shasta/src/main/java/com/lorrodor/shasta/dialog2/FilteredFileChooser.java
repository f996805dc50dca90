/*
 * Builds a file chooser that offers one extension filter per visible document type known to
 * DocumentManager, each filter created around a single AppFileView that is later installed as the
 * chooser's file view, then limits selection to files and applies the category held in defaultKey.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;

public class FilteredFileChooser extends ShastaFileChooser {
    private static final String        defaultKey            = "";

    public FilteredFileChooser(String title) {
        super(title);
        int flag = LoggerFactory.stopFlag;
        AppFileView fileView = new AppFileView();
        for(DocumentType fileType : DocumentManager.getInstance().getHandlers()) {
            // The flag is read once before the loop; if it is nonzero and at least one handler
            // exists, the constructor returns on the first pass, so no filters are added and the
            // selection mode, file view and category are never set.
            if(flag != 0) {
                return;
            }

            if(fileType.isVisible()) {
                ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
                String[] aliases = fileType.getExtensions();
                int count = aliases.length;
                int index = 0;
                while(index < count) {
                    filter.addExtension(aliases[index]);
                    ++index;
                }

                filter.setDescription(fileType.getKey());
                this.addChoosableFileFilter(filter);
            }
        }

        // 0 is JFileChooser.FILES_ONLY, so directories can be browsed but not chosen.
        this.setFileSelectionMode(0);
        this.setFileView(fileView);
        this.setCategory(FilteredFileChooser.defaultKey);
    }
}
