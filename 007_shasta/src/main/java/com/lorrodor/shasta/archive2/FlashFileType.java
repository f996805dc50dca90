package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.document.FolderDocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

/**
 * File type of the movie files of a document; its extensions, icons and
 * description are those of the movie asset type of the document package.
 */
public final class FlashFileType extends DocumentType {

    /**
     * Global instance
     */
    public static final FlashFileType instance = new FlashFileType();

    private FlashFileType() {
        this.setExtensions(FolderDocumentType.INSTANCE.getExtensions());
        this.setIcon(FolderDocumentType.INSTANCE.getIcon());
        this.setLargeIcon(FolderDocumentType.INSTANCE.getLargeIcon());
        this.setKey(FolderDocumentType.INSTANCE.getKey());
    }

    @Override
    public DocumentItem createDocument() {
        return new SwfDocument();
    }
}
