/*
 * Holds an image together with the file it came from, a cached flag, and a width and height that
 * are set apart from the image itself.
 */
package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * 图片实例
 */
public class ImageEntry
{
    private BufferedImage image;
    private File file;
    /**
     * False unless the three-argument constructor or setCached says otherwise.
     */
    private boolean cached;
    /**
     * ThumbnailLoader stores the size the image had before scaling, so these can differ from the
     * stored image's own size.
     */
    private int width;
    private int height;

    public ImageEntry(BufferedImage image, File file) {
        this.image = image;
        this.file = file;
        this.cached = false;
    }

    public ImageEntry(BufferedImage image, File file, boolean cached) {
        this.image = image;
        this.file = file;
        this.cached = cached;
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public File getFile() {
        return file;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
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
