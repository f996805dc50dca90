package com.lorrodor.shasta.imagecache;

import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.view.ClickHandler;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

public final class MaskedImage extends CachedImage {

    private ClickHandler overlay;
    private ClickHandler source;
    private SoftReference<BufferedImage> cachedSource;
    private boolean released;

    public MaskedImage(ClickHandler source, ClickHandler overlay, Rectangle bounds) {
        setSource(source);
        setBounds(bounds);
        setOverlay(overlay);
    }

    public void setSource(ClickHandler source) {
        this.source = source;
        released = false;
        BufferedImage image = decodeSource();
        image = render();
    }

    public ClickHandler getOverlay() {
        return overlay;
    }

    public void setOverlay(ClickHandler overlay) {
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
