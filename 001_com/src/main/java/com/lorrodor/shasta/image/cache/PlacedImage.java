/*
 * Caches a slide frame's slide group, painted at its parent's full size, and a crop of that
 * painting to the bounds, each behind a soft reference. Nothing is rendered ahead of time. The
 * first setBounds call paints the group and crops it, and later crops repaint only if the full
 * image was collected.
 */
package com.lorrodor.shasta.image.cache;

import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.SlideViewlet;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

public final class PlacedImage extends CachedImage
{
	private SlideViewlet								frame;
	private SoftReference<BufferedImage>				renderedImage;

	public PlacedImage(SlideViewlet frame, Rectangle bounds){
		super();
		// frame must be set before setBounds, since setBounds calls createImage, which paints from
		// frame.
		this.frame = frame;
		setBounds(bounds);
	}

	public BufferedImage renderImage() {
		BufferedImage image = null;
		if (renderedImage != null) {
			image = renderedImage.get();
		}
		if (image == null){
			SlideGroup layer = frame.getSlideList();
			Dimension dims = layer.getParent().getSize();

			image = new BufferedImage(dims.width, dims.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = (Graphics2D) image.getGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			// The paint offset adds the group's own start offset to the frame's.
			layer.paintIfVisible(g, frame.getStartOffset() + layer.getStartOffset());
			g.dispose();

			renderedImage = new SoftReference<BufferedImage>(image);
		}
		return image;
	}
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.image.cache.CachedImage#createImage()
	 */
	@Override
	public BufferedImage createImage() {
		// cropImage may shrink bounds in place to fit the painting.
		BufferedImage image = ImageOps.cropImage(renderImage(), bounds);
		cachedImage = new SoftReference<BufferedImage>(image);
		return image;
	}

}
