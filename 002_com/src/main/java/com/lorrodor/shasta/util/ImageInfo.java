/*
 * Value holder pairing a loaded image with its source file, a modified flag and a size.
 */
package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Holds an image together with its file, a modified flag and its size.
 */
public class ImageInfo {
    private BufferedImage image;
    private File file;
    private boolean modified;
    /**
     * Width and height are not taken from the image; they stay 0 until the setters are called.
     */
    private int width;
    private int height;

    /**
     * Starts unmodified; the three-argument form sets the flag explicitly.
     */
    public ImageInfo(BufferedImage image, File file) {
        this.image = image;
        this.file = file;
        modified = false;
    }

    public ImageInfo(BufferedImage image, File file, boolean modified) {
        this.image = image;
        this.file = file;
        this.modified = modified;
    }

    public BufferedImage getImage() {
        return image;
    }

    /**
     * Replacing the image does not change the modified flag or the stored size.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public File getFile() {
        return file;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
