/*
 * Pairs one loaded image with its source file, a selection flag, and an index and count. Neither
 * constructor sets the index or count, so both stay 0 until their setters are called.
 */
package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;

public class ImageEntry {
    private BufferedImage image;
    private File file;
    private boolean selected;
    private int index;
    private int count;

    public ImageEntry(BufferedImage image, File file) {
	this.image = image;
	this.file = file;
	this.selected = false;
    }

    public ImageEntry(BufferedImage image, File file, boolean selected) {
	this.image = image;
	this.file = file;
	this.selected = selected;
    }

    public BufferedImage getImage() {
	return image;
    }

    /**
     * The file has no setter, so it stays fixed while the image can be replaced.
     */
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

    public int getCount() {
	return count;
    }

    public void setCount(int count) {
	this.count = count;
    }

    public int getIndex() {
	return index;
    }

    public void setIndex(int index) {
	this.index = index;
    }

}
