/*
 * Renders a viewlet at a given size and color into a full image, then serves the part that lies
 * inside its bounds. It keeps two soft caches: cachedImage holds the full render and the inherited
 * softImage holds the crop. invalidate therefore discards only the full render, and the crop
 * survives until clear or new bounds. The second source is only stored and returned.
 */
package com.lorrodor.shasta.imagecache;

import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemViewlet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

public class ColoredShapeImage extends AbstractCachedImage {
	private ItemViewlet primarySource;
	private ItemViewlet secondSource;

	private Dimension size;
	private Color color;
	/**
	 * The full-size render; the crop in softImage shares its pixel data through getSubimage.
	 */
	private SoftReference<BufferedImage> cachedImage;
	private boolean dirty2;	// not same dirty as parent

	/**
	 * setPrimarySource runs while bounds is still null, so its crop yields null; setBounds then
	 * builds the real crop.
	 */
	public ColoredShapeImage(ItemViewlet primarySource, ItemViewlet secondSource, Rectangle bounds, Dimension size, Color color) {
		int flag = sharedCounter;
		this.color=color;
		this.size=size;
		setPrimarySource(primarySource);
		setBounds(bounds);
		setSecondSource(secondSource);
		if(flag != 0)com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
	}

	/**
	 * renderImage already stores the new render, so the following createImage call reuses it
	 * instead of rendering twice.
	 */
	public void setPrimarySource(ItemViewlet primarySource) {
		this.primarySource = primarySource;
		this.dirty2 = false;
		renderImage();
		createImage();
	}

	public ItemViewlet getSecondSource() {
		return secondSource;
	}

	public void setSecondSource(ItemViewlet secondSource) {
		this.secondSource = secondSource;
	}

	/**
	 * The flag stays true until the next setPrimarySource.
	 */
	public void invalidate() {
		this.dirty2 = true;
		if (cachedImage != null) cachedImage.clear();
		this.cachedImage = null;
	}


	public boolean isDirty() {
		return(dirty2);
	}

	/**
	 * Renders again when invalidate or the collector has cleared the full image.
	 */
	public BufferedImage getImage2() {
		BufferedImage image = null;
		if (cachedImage != null) image = cachedImage.get();
		if (image == null) {
			image = renderImage();
			cachedImage = new SoftReference<BufferedImage>(image);
		}
		return(image);
	}

	private BufferedImage renderImage() {
		BufferedImage image2 = FlashImages.renderToImage(size, primarySource, color);
		cachedImage = new SoftReference<BufferedImage>(image2);
		return(image2);
	}

	@Override
	protected BufferedImage createImage() {
		BufferedImage image = ImageUtils.crop(getImage2(), bounds);
		softImage = new SoftReference<BufferedImage>(image);
		return(image);
	}
}
