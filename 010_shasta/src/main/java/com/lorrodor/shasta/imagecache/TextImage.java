/*
 * Uses the same two-level cache as the colored shape image, but renders the full image from a
 * page: its title block at the page's size over its background color. The full render is
 * soft-cached in cachedImage and the crop to bounds in the inherited softImage. invalidate drops
 * only the full render. The second page is only stored and returned.
 */
package com.lorrodor.shasta.imagecache;

import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.diagram.Page;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

public class TextImage extends AbstractCachedImage {

	private Page primarySource;
	private Page secondSource;

	private SoftReference<BufferedImage> cachedImage;
	private boolean dirty3;	// not same dirty as parent

	/**
	 * The order matters: the first crop runs with null bounds and yields null, then setBounds
	 * builds the real one.
	 */
	public TextImage(Page primarySource, Page secondSource, Rectangle bounds) {
		setPrimarySource(primarySource);
		setBounds(bounds);
		setSecondSource(secondSource);
	}

	/**
	 * Renders eagerly, so createImage then finds the render already cached.
	 */
	public void setPrimarySource(Page primarySource) {
		this.primarySource = primarySource;
		this.dirty3 = false;
		renderImage();
		createImage();
	}

	public Page getSecondSource() {
		return secondSource;
	}

	public void setSecondSource(Page secondSource) {
		this.secondSource = secondSource;
	}

	public void invalidate() {
		this.dirty3 = true;
		if (cachedImage != null) cachedImage.clear();
		this.cachedImage = null;
	}

	public boolean isDirty() {
		return(dirty3);
	}

	/**
	 * Rebuilds the full render when it was invalidated or reclaimed by the collector.
	 */
	public BufferedImage getImage3() {
		BufferedImage image = null;
		if (cachedImage != null) image = cachedImage.get();
		if (image == null) {
			image = renderImage();
			cachedImage = new SoftReference<BufferedImage>(image);
		}
		return(image);
	}

	private BufferedImage renderImage() {
		BufferedImage image2 = FlashImages.renderToImage(primarySource.getSize(), primarySource.getTitleBlock(), primarySource.getBackgroundColor());
		cachedImage = new SoftReference<BufferedImage>(image2);
		return(image2);
	}

	@Override
	public String toString() {
		// Uses the primary page's title text as the display string.
		return primarySource.getTitleBlock().getTitle();
	}

	@Override
	protected BufferedImage createImage() {
		BufferedImage image = ImageUtils.crop(getImage3(), bounds);
		softImage = new SoftReference<BufferedImage>(image);
		return(image);
	}
}
