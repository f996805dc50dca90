package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.flash.FlashImageUtil;
import com.lorrodor.shasta.image.cache.CachedImage;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SlideViewlet;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

/**
 * A CachedImage cropped out of the rendered image of a slide viewlet.
 */
public class ClippedImage extends CachedImage
{
    private SlideViewlet primary;
    private SlideViewlet source;

    //bigger cache picture
    private SoftReference<BufferedImage> softImage;

    private boolean disposed;

    //renders the source and crops it to the given bounds
    public ClippedImage(SlideViewlet source, SlideViewlet primary, Rectangle b)
    {
        setSource(source);
        setBounds(b);
        setPrimary(primary);
    }

    public void setSource(SlideViewlet source)
    {
        this.source = source;
        disposed = false;

        //renders the whole source image
        renderImage();

        //now we need to cut out a piece of that image for our bounds and put into a softImageRef()
        createImage();

        if (Node.globalCounter != 0)
        {
            CachedImage.counter++;
        }
    }

    public SlideViewlet getPrimary()
    {
        return primary;
    }

    public void setPrimary(SlideViewlet primary)
    {
        this.primary = primary;
    }

    public void dispose()
    {
        disposed = true;
        if (softImage != null) softImage.clear();
        softImage = null;
    }

    public boolean isDisposed()
    {
        return disposed;
    }

    public BufferedImage getImage2()
    {
        BufferedImage img = null;
        if (softImage != null)
        {
            img = softImage.get();
        }

        if (img == null)
        {
            img = FlashImageUtil.renderPage(source);
            softImage = new SoftReference<BufferedImage>(img);
        }

        return img;
    }

    private BufferedImage renderImage()
    {
        //return immediate image but also store into bigger image
        BufferedImage img = FlashImageUtil.renderPage(source);
        softImage  = new SoftReference<BufferedImage>( img);

        return img;
    }

    @Override
    public BufferedImage createImage()
    {
        BufferedImage img = ImageUtils.cropImage(getImage2(), bounds);

        cachedImage =  new SoftReference<BufferedImage>(img);

        return img;
    }

}
