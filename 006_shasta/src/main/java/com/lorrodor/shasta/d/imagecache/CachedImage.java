package com.lorrodor.shasta.d.imagecache;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

/**
 * An image that may not yet be created (look for BufferedImage
 * to see if it has been created yet.)
 */
public abstract class CachedImage {
	
	public Rectangle bounds;
	public SoftReference<BufferedImage> softImage;
	
	public void setBounds(Rectangle bounds){
		this.bounds = bounds;
	}
	public Rectangle getBounds(){
		return this.bounds;
	}
	
	/**
	 * Stores the image in the cache.
	 * @param bi the image to cache
	 */
	public void setImage(BufferedImage bi){
		softImage = new SoftReference<BufferedImage>(bi);
	}
	
	public BufferedImage getImage(){
		//see if there is already a value
		BufferedImage soft = null; 
		if (softImage != null){ 
			soft = softImage.get();
		}
		if (soft != null){
			return soft;
		}
		//we have to create the image at this point
		BufferedImage created =  createImage();
		softImage = new SoftReference<BufferedImage>(created);
		return created;
	}
	
	public abstract BufferedImage createImage();


	public static int createCount;
	
}
