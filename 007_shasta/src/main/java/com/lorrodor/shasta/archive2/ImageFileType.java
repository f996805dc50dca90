package com.lorrodor.shasta.archive2;

import javax.imageio.ImageIO;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

/**
 * File type of the image files of a document: the formats that can be read.
 */
public final class ImageFileType extends DocumentType {

    /**
     * Global instance
     */
    public static final ImageFileType INSTANCE = new ImageFileType();

    private ImageFileType() {
        this.setExtensions(ImageIO.getReaderFileSuffixes());
    }

    @Override
    public DocumentItem createDocument() {
        return new FileResource();
    }
}
