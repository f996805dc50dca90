/*
 * Base for images that are rendered on demand and held only through a soft reference, so the
 * garbage collector may drop them under memory pressure and getImage then renders them again.
 * Subclasses supply render; invalidate forces the next getImage to render afresh.
 */
package com.lorrodor.shasta.imagecache;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

public abstract class CachedImage {

    public static int counter;

    protected Rectangle bounds;
    protected boolean stale;

    protected SoftReference<BufferedImage> cachedImage;

    /**
     * Renders eagerly as soon as the bounds are set; the result is kept only if the subclass's
     * render stores it in cachedImage itself.
     */
    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
        stale = false;
        BufferedImage image = render();
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setImage(BufferedImage image) {
        SoftReference<BufferedImage> cached = new SoftReference<BufferedImage>(image);
        cachedImage = cached;
    }

    public void invalidate() {
        stale = true;
        if (cachedImage != null)
            cachedImage.clear();
        cachedImage = null;
    }

    public BufferedImage getImage() {
        BufferedImage image = null;
        if (cachedImage != null)
            image = cachedImage.get();
        if (image == null) {
            image = render();
            SoftReference<BufferedImage> cached = new SoftReference<BufferedImage>(image);
            cachedImage = cached;
        }
        return image;
    }

    public abstract BufferedImage render();

}
