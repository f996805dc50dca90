package com.lorrodor.shasta.d.flash;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.d.imagecache.CachedImage;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.model.AlignedImage;
import com.lorrodor.shasta.model.TabButton;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ZoomLevel2;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * A SWF lossless bitmap symbol made from an image resource, a skin image, a
 * node, an aligned image, a cached image or one state of a button, with the
 * colour depth of an image quality.
 */
public class JpegQuality extends Image {

    private Node shape;
    private TabButton clip;
    private AlignedImage stage;
    private ImageFile sprite;
    private com.lorrodor.shasta.cache.CachedImage picture;
    private CachedImage raster;
    private SoftReference<Lossless> cache;
    private double width, height;
    private ZoomLevel2 mode;
    private boolean fit;
    private int frame;
    private boolean withAlpha;

    public JpegQuality(Node shape, ZoomLevel2 mode, boolean withAlpha) {
        this.shape = shape;
        this.withAlpha = withAlpha;
        this.mode = mode;
        this.width = shape.getWidth();
        this.height = shape.getHeight();
        BufferedImage img = renderShape(shape);
        cache = new SoftReference<Lossless>(ImageUtil.createLosslessImage(img, getColorDepth(), withAlpha));
    }

    public JpegQuality(ImageFile sprite, ZoomLevel2 mode, boolean withAlpha) {
        this.width = sprite.getSize().getWidth();
        this.height = sprite.getSize().getHeight();
        this.withAlpha = withAlpha;
        this.mode = mode;
        this.sprite = sprite;
        BufferedImage img = createCanvas();
        img.getGraphics().drawImage(sprite.getImage(), 0, 0, null);
        img = mergeAlpha(img, sprite.getImage());
        cache = new SoftReference<Lossless>(ImageUtil.createLosslessImage(img, getColorDepth(), withAlpha));
    }

    public JpegQuality(AlignedImage stage, ZoomLevel2 mode, boolean withAlpha, boolean fit) {
        if (fit) {
            width = stage.getWidth();
            height = stage.getHeight();
        } else {
            width = stage.getImage().getSize().getWidth();
            height = stage.getImage().getSize().getHeight();
        }
        this.withAlpha = withAlpha;
        this.mode = mode;
        this.fit = fit;
        this.stage = stage;
        BufferedImage img = renderSprite(stage.getImage());
        cache = new SoftReference<Lossless>(ImageUtil.createLosslessImage(img, getColorDepth(), withAlpha));
    }

    public JpegQuality(TabButton clip, ZoomLevel2 mode, boolean withAlpha, int frame) {
        this.clip = clip;
        this.withAlpha = withAlpha;
        this.mode = mode;
        this.frame = frame;
        this.width = clip.getWidth();
        this.height = clip.getHeight();
        BufferedImage img = renderClip(clip, frame);
        cache = new SoftReference<Lossless>(ImageUtil.createLosslessImage(img, getColorDepth(), withAlpha));
    }

    public JpegQuality(com.lorrodor.shasta.cache.CachedImage picture, ZoomLevel2 mode, boolean withAlpha) {
        this.withAlpha = withAlpha;
        this.mode = mode;
        this.width = picture.getImage().getWidth();
        this.height = picture.getImage().getHeight();
        this.picture = picture;
        BufferedImage img = createCanvas();
        img.getGraphics().drawImage(picture.getImage(), 0, 0, null);
        img = mergeAlpha(img, picture.getImage());
        cache = new SoftReference<Lossless>(ImageUtil.createLosslessImage(img, getColorDepth(), withAlpha));
    }

    public JpegQuality(CachedImage raster, ZoomLevel2 mode, boolean withAlpha) {
        Rectangle rect = raster.getBounds();
        width = rect.getWidth();
        height = rect.getHeight();
        this.mode = mode;
        this.withAlpha = withAlpha;
        this.raster = raster;
        BufferedImage img = createCanvas();
        img.getGraphics().drawImage(raster.getImage(), 0, 0, null);
        img = mergeAlpha(img, raster.getImage());
        cache = new SoftReference<Lossless>(ImageUtil.createLosslessImage(img, getColorDepth(), withAlpha));
    }

    public double getImageWidth() {
        return width;
    }

    public double getImageHeight() {
        return height;
    }

    private BufferedImage renderSprite(ImageFile sprite) {
        if (fit) {
            return renderScaled(sprite);
        }
        BufferedImage img = createCanvas();
        Graphics2D g2 = img.createGraphics();
        g2.drawImage(sprite.getImage(), 0, 0, null);
        g2.dispose();
        return mergeAlpha(img, sprite.getImage());
    }

    // The image scaled to fit the node's bounds, centred.
    private BufferedImage renderScaled(ImageFile sprite) {
        Dimension inner = sprite.getSize();
        Dimension bb = new Dimension((int) width, (int) height);
        BufferedImage img = createBuffer(ZoomLevel2.FULL);
        Graphics2D g2 = img.createGraphics();
        AffineTransform savedAT = g2.getTransform();
        float ratio = Math.min((float) bb.width / inner.width, (float) bb.height / inner.height);
        int fw = (int) (inner.width * ratio);
        int fh = (int) (inner.height * ratio);
        // centre the scaled image, expressed in unscaled coordinates
        int startx = (int) (((bb.width - fw) / 2) / ratio);
        int starty = (int) (((bb.height - fh) / 2) / ratio);
        g2.scale(ratio, ratio);
        g2.drawImage(sprite.getImage(), null, startx, starty);
        g2.setTransform(savedAT);
        g2.dispose();
        if (hasBackdrop()) {
            BufferedImage out = createCanvas();
            out.getGraphics().drawImage(img, startx, starty, null);
            img = mergeAlpha(out, img);
        }
        return img;
    }

    private BufferedImage renderShape(Node shape) {
        BufferedImage img = createCanvas();
        int savedX = shape.getPosX();
        int savedY = shape.getPosY();
        shape.setPosX(0);
        shape.setPosY(0);
        Graphics2D g2 = img.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        shape.paint(g2);
        g2.dispose();
        if (hasBackdrop()) {
            BufferedImage temp = createBuffer(ZoomLevel2.FULL);
            shape.paint(temp.getGraphics());
            img = mergeAlpha(img, temp);
        }
        shape.setPosX(savedX);
        shape.setPosY(savedY);
        return img;
    }

    private BufferedImage renderClip(TabButton clip, int frame) {
        BufferedImage img = createCanvas();
        int savedX = clip.getPosX();
        int savedY = clip.getPosY();
        clip.setPosX(0);
        clip.setPosY(0);
        Graphics2D g2 = img.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        clip.paintContent(g2, frame);
        g2.dispose();
        if (hasBackdrop()) {
            BufferedImage temp = createBuffer(ZoomLevel2.FULL);
            clip.paintContent(temp.getGraphics(), frame);
            img = mergeAlpha(img, temp);
        }
        clip.setPosX(savedX);
        clip.setPosY(savedY);
        return img;
    }

    // the reduced qualities are drawn on an indexed palette over an opaque backdrop
    private boolean hasBackdrop() {
        return mode == ZoomLevel2.TINY || mode == ZoomLevel2.HALF;
    }

    private int getColorDepth() {
        if (hasBackdrop()) {
            return 3;
        }
        return 5;
    }

    private BufferedImage createCanvas() {
        return createBuffer(mode);
    }

    private BufferedImage createBuffer(ZoomLevel2 mode) {
        if (mode == ZoomLevel2.NEAR_FULL || mode == ZoomLevel2.FULL) {
            return new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);
        }
        return new BufferedImage((int) width, (int) height, BufferedImage.TYPE_BYTE_INDEXED);
    }

    /**
     * Combines the colour of one image with the alpha channel of another.
     */
    private BufferedImage mergeAlpha(BufferedImage which, BufferedImage alpha) {
        if (!(withAlpha && hasBackdrop())) {
            return which;
        }
        int w = alpha.getWidth();
        int h = alpha.getHeight();
        BufferedImage ni = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < w && LoggerFactory.stopFlag == 0; i++) {
            for (int j = 0; j < h; j++) {
                ni.setRGB(i, j, (which.getRGB(i, j) & 0x00FFFFFF) | (alpha.getRGB(i, j) & 0xFF000000));
            }
        }
        return ni;
    }

    protected int defineSymbol(Movie movie, SWFTagTypes tags, SWFTagTypes bitTags) throws IOException {
        int id = getNextId(movie);
        Lossless lossless = (cache != null) ? cache.get() : null;
        // the cached bitmap may have been reclaimed; rebuild it from the source
        if (lossless == null) {
            BufferedImage img;
            if (sprite != null) {
                img = mergeAlpha(drawOnCanvas(sprite.getImage()), sprite.getImage());
            } else if (picture != null) {
                img = mergeAlpha(drawOnCanvas(picture.getImage()), picture.getImage());
            } else if (shape != null) {
                img = renderShape(shape);
            } else if (clip != null) {
                img = renderClip(clip, frame);
            } else if (stage != null) {
                img = renderSprite(stage.getImage());
            } else {
                img = drawOnCanvas(raster.getImage());
            }
            lossless = ImageUtil.createLosslessImage(img, getColorDepth(), withAlpha);
            cache = new SoftReference<Lossless>(lossless);
        }
        byte[] precompressed = lossless.getPrecompressedData();
        int format = lossless.getFormat();
        Color[] clut = lossless.getColorTable();
        byte[] data = lossless.getImageData();
        int tableSize = (clut != null) ? clut.length : 0;
        if (lossless.hasAlpha()) {
            if (precompressed == null) {
                bitTags.tagDefineBitsLossless2(id, format, (int) width, (int) height, clut, data);
            } else {
                bitTags.tagDefineBitsLossless2(id, format, (int) width, (int) height, tableSize, precompressed);
            }
        } else if (precompressed == null) {
            bitTags.tagDefineBitsLossless(id, format, (int) width, (int) height, clut, data);
        } else {
            bitTags.tagDefineBitsLossless(id, format, (int) width, (int) height, tableSize, precompressed);
        }
        return id;
    }

    private BufferedImage drawOnCanvas(BufferedImage source) {
        BufferedImage img = createCanvas();
        img.getGraphics().drawImage(source, 0, 0, null);
        return img;
    }
}
