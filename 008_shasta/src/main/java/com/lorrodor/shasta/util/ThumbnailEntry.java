/*
 * A mutable holder that pairs a file with its thumbnail image, a selection flag, a position and a
 * level. The file can't be changed after construction, while the image, the selection, the
 * position and the level all have setters. Position and level start at zero because neither
 * constructor sets them, and selection starts false unless the three-argument constructor is given
 * true.
 */
package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;

public class ThumbnailEntry {
    private BufferedImage image;
    private File file;
    private boolean selected;
    private int position;
    private int level;

    public ThumbnailEntry(BufferedImage image, File file) {
        this.image = image;
        this.file = file;
        this.selected = false;
    }

    public ThumbnailEntry(BufferedImage image, File file, boolean selected) {
        this.image = image;
        this.file = file;
        this.selected = selected;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
