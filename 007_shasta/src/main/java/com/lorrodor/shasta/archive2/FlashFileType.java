package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.document.FolderDocumentType;

/**
 * File type of the movie files of a document; its extensions, icons and
 * description are those of the movie asset type of the document package.
 */
public final class FlashFileType extends FileType {

    /**
     * Global instance
     */
    public static final FlashFileType instance = new FlashFileType();

    private FlashFileType() {
        this.setExtensions(FolderDocumentType.INSTANCE.getExtensions());
        this.setSmallIcon(FolderDocumentType.INSTANCE.getIcon());
        this.setLargeIcon(FolderDocumentType.INSTANCE.getLargeIcon());
        this.setDescription(FolderDocumentType.INSTANCE.getKey());
    }

    @Override
    public Node newDocument() {
        return new SwfDocument();
    }
}
