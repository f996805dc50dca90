/*
 * A cached image that renders shapeSource at the stored size through ImageShapes.renderImageAt,
 * then crops that render to the bounds. The full render has its own soft cache, separate from the
 * cropped result that CachedImage.getImage caches. The size field changes only through setSize and
 * is passed to the renderer as it is, so it should be set before the first render. The source
 * field is only stored and returned here.
 */
package com.lorrodor.shasta.d.imagecache;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.model.ItemViewlet;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

public class TransformedImage extends CachedImage {

	private ItemViewlet source;
	private Dimension size;
	private SoftReference<BufferedImage> renderedImage;
	private ItemViewlet shapeSource;
	
	public TransformedImage(ItemViewlet shapeSource, ItemViewlet source, Rectangle desiredBounds){
		super();
		this.source = source;
		this.shapeSource = shapeSource;
		this.setBounds(desiredBounds);
		if(LoggerFactory.stopFlag != 0) CachedImage.createCount++;
		
	}
	public void setSize(Dimension size){
		this.size = size;
	}
	public ItemViewlet getSource(){
		return this.source;
	}
	public void setSource(ItemViewlet source){
		this.source = source;
	}
	public void setRenderedImage(BufferedImage image){
		this.renderedImage = new SoftReference<BufferedImage>(image);
	}
	/**
	 * Reuses the full render while the soft reference holds it; once the reference is cleared, the
	 * shape is rendered again.
	 */
	public BufferedImage renderImage(){
		//test the cache
		BufferedImage image = null;
		if (this.renderedImage != null){
			image = this.renderedImage.get();
		}
		if (image != null) return image;
		//On a cache miss, create the image
		BufferedImage created = ImageShapes.renderImageAt(size, this.shapeSource);
		this.renderedImage = new SoftReference<BufferedImage>(created);
		return created;
	}
	
	@Override
	public BufferedImage createImage() {
		BufferedImage img = this.renderImage();
		Rectangle r = this.getBounds();
		// getSubimage shares pixel data with the full render. crop calls flush on the full image,
		// even though renderedImage may still refer to it, and returns null when the bounds are
		// null.
		return ImageOps.crop(img, r);
	}

}
