package com.lorrodor.shasta.d.imagecache;

import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.view.Page;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

/**
 * Image that renders itself.  This image may not yet be created (look for BufferedImage
 * to see if it has been created yet.)
 */
public class DrawableImage extends CachedImage {

	private Page source;
	private Page sprite;
	private SoftReference<BufferedImage> renderedImage;
	
	public DrawableImage(Page source, Page drawable, Rectangle desiredBounds){
		this.source = source;
		this.sprite = drawable;
		this.setBounds(desiredBounds);
		
	}
	public Page getSprite(){
		return this.sprite;
	}
	public void setSprite(Page drawable){
		this.sprite = drawable;
	}
	public void setRenderedImage(BufferedImage image){
		this.renderedImage = new SoftReference<BufferedImage>(image);
	}
	public BufferedImage renderImage(){
		//test the cache
		BufferedImage image = null;
		if (this.renderedImage != null){
			image = this.renderedImage.get();
		}
		if (image != null) return image;
		//On a cache miss, create the image
		BufferedImage created = ImageShapes.renderToImage(source.getDrawing(), source.getDrawingSize());
		this.renderedImage = new SoftReference<BufferedImage>(created);
		return created;
	}
	
	@Override
	public BufferedImage createImage() {
		BufferedImage img = this.renderImage();
		Rectangle r = this.getBounds();
		return ImageOps.crop(img, r);
	}
	
	
}
