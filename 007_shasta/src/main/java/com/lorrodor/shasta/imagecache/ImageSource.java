/*
 * Cached crop of a rendered slide page: the full page from FlashImages is kept under its own soft
 * reference, and render cuts the bounds region out of it. Either image can be collected
 * independently and is rebuilt on the next request.
 */
package com.lorrodor.shasta.imagecache;

import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.view.SlideViewlet;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

public final class ImageSource extends CachedImage {

    private SlideViewlet source;
    private SoftReference<BufferedImage> cachedImage2;

    public ImageSource(SlideViewlet source, Rectangle bounds) {
        this.source = source;
        setBounds(bounds);
    }

    public BufferedImage getSourceImage() {
        BufferedImage image = null;
        if (cachedImage2 != null)
            image = cachedImage2.get();
        if (image == null) {
            image = FlashImages.renderPage(source);
            SoftReference<BufferedImage> cached = new SoftReference<BufferedImage>(image);
            cachedImage2 = cached;
        }
        return image;
    }

    @Override
    public BufferedImage render() {
        BufferedImage image0 = getSourceImage();
        BufferedImage img1 = ImageTools.cropImage(image0, bounds);
        SoftReference<BufferedImage> cached = new SoftReference<BufferedImage>(img1);
        // Stores the crop itself, so the setBounds call in the constructor already fills the tile
        // cache.
        cachedImage = cached;
        return img1;
    }

}
