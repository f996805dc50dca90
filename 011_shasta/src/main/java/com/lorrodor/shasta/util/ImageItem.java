/*
 * Holds one loaded image together with its source file, a marked flag that defaults to false, and
 * a width and height. Neither constructor sets the width or height, so both stay 0 until the
 * setters are called. ImageLoader sets them to the size before scaling, so they can differ from
 * the image's own size.
 */
package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;

public class ImageItem {
	private BufferedImage image;
	private File file;
	private boolean marked;
	private int width;
	private int height;

	public ImageItem(BufferedImage image, File file) {
		this.image = image;
		this.file = file;
		this.marked = false;
	}

	public ImageItem(BufferedImage image, File file, boolean marked) {
		this.image = image;
		this.file = file;
		this.marked = marked;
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

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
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
