/*
 * Keeps an image cut to a bounds rectangle behind a soft reference, so the garbage collector may
 * reclaim it under memory pressure. Subclasses supply createImage, which setBounds calls directly
 * and getImage calls only when the reference is absent or cleared.
 */
package com.lorrodor.shasta.image.cache;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

public abstract class CachedImage 
{
	public static int	counter;
	
	protected SoftReference<BufferedImage>	cachedImage;
	protected Rectangle bounds;
	protected boolean stale;
	
	public CachedImage() {

	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
		this.stale = false;
		createImage();
	}
	
	public Rectangle getBounds(){
		return bounds;
	}
	
	public void setCachedImage(BufferedImage image){
		cachedImage = new SoftReference<BufferedImage>(image);
	}
	
	public void invalidate(){
		stale = true;
		if (cachedImage != null) {
			cachedImage.clear();
		}
		cachedImage = null;
	}
	
	/**
	 * Reads the reference once into a local, so a collection between the check and the return
	 * can't make the result null.
	 */
	public BufferedImage getImage() {
		BufferedImage image = null;
		if (cachedImage != null) {
			image = cachedImage.get();
		}
		if (image == null){
			image = createImage();
			cachedImage = new SoftReference<BufferedImage>(image);
		}
		return image;
	}
	
	public abstract BufferedImage createImage();

}
