/*
 * Base for images built lazily from their bounds and held through a soft reference. getImage
 * returns the cached image, or calls the subclass's createImage and caches the result if nothing
 * was stored or the collector cleared it.
 */
package com.lorrodor.shasta.imagecache;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

public abstract class AbstractCachedImage {
	public static int sharedCounter;

	protected Rectangle bounds;
	protected SoftReference<BufferedImage> softImage;
	protected boolean dirty;

	/**
	 * Builds the image eagerly but discards the return value here, so it is cached only if
	 * createImage stores softImage itself.
	 */
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
		this.dirty = false;
		createImage();
	}

	public Rectangle getBounds() {
		return(bounds);
	}

	/**
	 * After clear, the next getImage rebuilds from the current bounds.
	 */
	public void clear() {
		this.dirty = true;
		if (softImage != null) softImage.clear();
		this.softImage = null;
	}

	public BufferedImage getImage () {
		BufferedImage image = null;
		if (softImage != null) image = softImage.get();
		if (image == null) {
			image = createImage();
			softImage = new SoftReference<BufferedImage>(image);
		}
		return(image);
	}

	/**
	 * Must be defined in derived classes.
	 * Builds the image for the current bounds.
	 */
	protected abstract BufferedImage createImage();
}
