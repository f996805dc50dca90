package com.lorrodor.shasta.archive2;

import javax.imageio.ImageIO;

/**
 * File type of the image files of a document: the formats that can be read.
 */
public final class ImageFileType extends FileType {

    /**
     * Global instance
     */
    public static final ImageFileType INSTANCE = new ImageFileType();

    private ImageFileType() {
        this.setExtensions(ImageIO.getReaderFileSuffixes());
    }

    @Override
    public Node newDocument() {
        return new FileResource();
    }
}
