package com.lorrodor.shasta.cache;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

/**
 * An abstract cache for an image that is recreated on demand
 * once its softly referenced copy has been released.
 */

public abstract class CachedImage
{
    protected Rectangle bounds;
    protected SoftReference<BufferedImage> cachedImage;
    protected boolean dirty;     //set by invalidate, cleared by setBounds

    //initializes the bounds and creates the image
    public void setBounds(Rectangle bounds)
    {
        this.bounds = bounds;
        dirty = false;
        createImage();
    }

    //get the current bounds
    public Rectangle getBounds()
    {
        return this.bounds;
    }

    //sets image directly
    public void setImage(BufferedImage image)
    {
        this.cachedImage = new SoftReference<BufferedImage>(image);
    }

    //marks image as invalid and frees up memory.  Different from setImage
    //in that it invalidates the current image instead of changing it
    public void invalidate()
    {
        dirty = true;
        if (cachedImage != null) cachedImage.clear();
        cachedImage = null;
    }

    public BufferedImage getImage()
    {
        BufferedImage img = null;

        if (cachedImage != null)
        {
            img = cachedImage.get();
        }

        if (img == null)
        {
            img = createImage();
            cachedImage = new SoftReference<BufferedImage>(img);
        }

        return (img);
    }

    public static int updateCount = 0;

    public abstract BufferedImage createImage();
}
