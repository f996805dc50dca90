/*
 * Holds an image together with the file it came from, a selected flag and an x/y offset; the file
 * is fixed at construction, while the image, flag and offsets can be changed.
 */
package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;

public class ImageEntry
{
    private BufferedImage image;
    private File file;
    private boolean selected;
    /**
     * offsetX and offsetY start at 0, since neither constructor sets them.
     */
    private int offsetX;
    private int offsetY;
    
    /**
     * Entries built with this constructor start unselected.
     */
    public ImageEntry(final BufferedImage image, final File file) {
        this.image = image;
        this.file = file;
        this.selected = false;
    }
    
    public ImageEntry(final BufferedImage image, final File file, final boolean selected) {
        this.image = image;
        this.file = file;
        this.selected = selected;
    }
    
    public BufferedImage getImage() {
        return this.image;
    }
    
    /**
     * Only the image is replaced; getFile still returns the file given at construction.
     */
    public void setImage(final BufferedImage image) {
        this.image = image;
    }
    
    public File getFile() {
        return this.file;
    }
    
    public boolean isSelected() {
        return this.selected;
    }
    
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    public int getOffsetY() {
        return this.offsetY;
    }
    
    public void setOffsetY(final int offsetY) {
        this.offsetY = offsetY;
    }
    
    public int getOffsetX() {
        return this.offsetX;
    }
    
    public void setOffsetX(final int offsetX) {
        this.offsetX = offsetX;
    }
}
