/*
 * Cached crop of a rendered slide page like ImageSource, plus an overlay viewlet and a released
 * flag. The full page is held under cachedSource and render crops bounds from it; discard drops
 * the page cache and marks the object released, while overlay and released are only stored and
 * reported here and never used by render.
 */
package com.lorrodor.shasta.imagecache;

import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.view.SlideViewlet;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

public final class MaskedImage extends CachedImage {

    private SlideViewlet overlay;
    private SlideViewlet source;
    private SoftReference<BufferedImage> cachedSource;
    private boolean released;

    /**
     * Order matters: setSource renders while bounds is still null, so cropImage returns null and
     * the tile cache holds nothing useful until setBounds renders the real crop.
     */
    public MaskedImage(SlideViewlet source, SlideViewlet overlay, Rectangle bounds) {
        setSource(source);
        setBounds(bounds);
        setOverlay(overlay);
    }

    public void setSource(SlideViewlet source) {
        this.source = source;
        released = false;
        // Renders the page unconditionally, replacing any cached one, so the render call below
        // reuses it.
        BufferedImage image = decodeSource();
        image = render();
    }

    public SlideViewlet getOverlay() {
        return overlay;
    }

    public void setOverlay(SlideViewlet overlay) {
        this.overlay = overlay;
    }

    public void discard() {
        released = true;
        if (cachedSource != null)
            cachedSource.clear();
        cachedSource = null;
    }

    public boolean isReleased() {
        return released;
    }

    public BufferedImage getSourceImage() {
        BufferedImage image = null;
        if (cachedSource != null)
            image = cachedSource.get();
        if (image == null) {
            image = FlashImages.renderPage(source);
            SoftReference<BufferedImage> cached = new SoftReference<BufferedImage>(image);
            cachedSource = cached;
        }
        return image;
    }

    private BufferedImage decodeSource() {
        BufferedImage image = FlashImages.renderPage(source);
        SoftReference<BufferedImage> cached = new SoftReference<BufferedImage>(image);
        cachedSource = cached;
        return image;
    }

    @Override
    public BufferedImage render() {
        BufferedImage image0 = getSourceImage();
        BufferedImage img1 = ImageTools.cropImage(image0, bounds);
        SoftReference<BufferedImage> cached = new SoftReference<BufferedImage>(img1);
        cachedImage = cached;
        return img1;
    }

}
