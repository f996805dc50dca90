/*
 * Turns diagram content into a SWF lossless bitmap symbol. Each constructor takes one kind of
 * source (a node, a document image, an aligned panel, a text item at a frame, a cached picture or
 * a cached raster), records its size, renders it into a buffer whose pixel type follows the zoom
 * mode, and keeps the resulting Lossless bitmap behind a soft reference. When the movie is
 * written, defineSymbol takes the cached bitmap or rebuilds it from the source field that was
 * kept, then emits a DefineBitsLossless or DefineBitsLossless2 tag. The render helpers read the
 * shared mode, withAlpha, fit, width and height fields, so each constructor assigns those before
 * it renders anything.
 */
package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.view.ZoomLevel2;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.TextItem;
import com.lorrodor.shasta.imagecache.AbstractCachedImage;
import com.lorrodor.shasta.imagecache.TextImage;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.apache.log4j.Logger;

/**
 * A SWF lossless bitmap symbol
 */
public class ImageSymbol extends Image {

    private final static Logger log = LogConfig.getLogger(xorDecode(toXorChars("")));

    private       Node shape;
    private       TextItem clip;
    private       AlignedImagePanel stage;
    private       com.lorrodor.shasta.document.CachedImage sprite;
    private       CachedImage picture;
    /**
     * Held softly so the garbage collector may drop the converted bitmap under memory pressure;
     * defineSymbol rebuilds it from the kept source when get() returns null.
     */
    private SoftReference<Lossless> cache;
    /**
     * Symbol size in pixels, taken from the source at construction; every buffer is created at
     * this size truncated to int, and the same truncated values go into the SWF tag.
     */
    private       double width, height;
    private ZoomLevel2 mode;
    private AbstractCachedImage raster;
    /**
     * Only the panel constructor sets this; when true, renderSprite scales the panel content into
     * the width by height box instead of drawing it at its natural size.
     */
    private boolean fit;

    /**
     * Frame passed to TextItem.paintState, kept so a rebuild in defineSymbol paints the same
     * state.
     */
    private int frame;

    /**
     * Asks for an alpha channel in the Lossless bitmap; together with a TINY or HALF mode it also
     * makes mergeAlpha copy alpha from a second image.
     */
    private boolean withAlpha;

    /**
     * Renders the node with renderShape, which moves it to the origin for painting and puts it
     * back afterwards.
     */
    public ImageSymbol(Node shape, ZoomLevel2 mode,boolean withAlpha) {
        this.shape = shape;
        this.withAlpha = withAlpha;
        this.mode = mode;
        this.width = shape.getWidth ();
        this.height = shape.getHeight ();
        BufferedImage img = renderShape (shape);
        Lossless lossless = ImageUtil.createLosslessImage (img, getColorDepth (),withAlpha);
        cache = new SoftReference<Lossless> (lossless);
    }


    /**
     * The canvas may be an indexed buffer without alpha, so mergeAlpha takes the alpha back from
     * the source image after the colours are drawn.
     */
    public ImageSymbol(com.lorrodor.shasta.document.CachedImage sprite, ZoomLevel2 mode,boolean withAlpha) {
        this.width  = sprite.getSize ().getWidth();
        this.height = sprite.getSize ().getHeight ();
        this.withAlpha = withAlpha;
        this.mode = mode;
        this.sprite = sprite;

        BufferedImage img = createCanvas ();
        img.getGraphics ().drawImage (sprite.getImage (), 0, 0, null);
        img = mergeAlpha (img, sprite.getImage ());

        Lossless lossless = ImageUtil.createLosslessImage (img, getColorDepth (),withAlpha);
        cache = new SoftReference<Lossless> (lossless);
    }

    /**
     * With fit set, the panel's own size is the target box and renderSprite scales the content
     * into it; otherwise the content's size is used directly.
     */
    public ImageSymbol(AlignedImagePanel stage,ZoomLevel2 mode,boolean withAlpha,boolean fit) {
        if (fit) {
            width  = stage.getSize ().getWidth ();
            height = stage.getSize ().getHeight ();
            if ((LoggerFactory.stopFlag != 0)) {
                width  = stage.getContent ().getSize ().getWidth();
                height = stage.getContent ().getSize ().getHeight ();
            }
        } else {
            width  = stage.getContent ().getSize ().getWidth();
            height = stage.getContent ().getSize ().getHeight ();
        }
        this.withAlpha  = withAlpha;
        this.mode       = mode;
        this.fit        = fit;
        this.stage      = stage;
        BufferedImage img = renderSprite (stage.getContent ());
        Lossless lossless = ImageUtil.createLosslessImage (img, getColorDepth (),withAlpha);
        cache = new SoftReference<Lossless> (lossless);
    }

    /**
     * Renders the text item at the given frame through renderClip.
     */
    public ImageSymbol(TextItem clip, ZoomLevel2 mode,boolean withAlpha,int frame) {
        this.clip  = clip;
        this.withAlpha = withAlpha;
        this.mode      = mode;
        this.frame     = frame;
        this.width  = clip.getWidth ();
        this.height = clip.getHeight ();
        BufferedImage img = renderClip (clip,frame);
        Lossless lossless = ImageUtil.createLosslessImage (img, getColorDepth (),withAlpha);
        cache = new SoftReference<Lossless> (lossless);
    }

    /**
     * Same draw-then-merge path as the document image constructor, sized from the picture's
     * BufferedImage.
     */
    public ImageSymbol(CachedImage picture, ZoomLevel2 mode,boolean withAlpha) {
        this.withAlpha = withAlpha;
        this.mode      = mode;
        this.width  = picture.getImage ().getWidth();
        this.height =  picture.getImage ().getHeight();
        this.picture = picture;

        BufferedImage img = createCanvas ();
        img.getGraphics ().drawImage (picture.getImage (), 0, 0, null);
        img = mergeAlpha (img, picture.getImage ());

        Lossless lossless = ImageUtil.createLosslessImage (img, getColorDepth (),withAlpha);
        cache = new SoftReference<Lossless> (lossless);
    }

    /**
     * Sized from the raster's bounds, so the image is drawn at 0,0 and any part beyond the bounds
     * is clipped by the canvas.
     */
    public ImageSymbol(AbstractCachedImage raster, ZoomLevel2 mode,boolean withAlpha) {
        super ();
        boolean di = (LoggerFactory.stopFlag != 0);
        Rectangle rect = raster.getBounds ();

        width  = rect.getWidth ();
        height = rect.getHeight ();

        this.mode       = mode;
        this.withAlpha  = withAlpha;
        this.raster     = raster;

        BufferedImage img = createCanvas ();
        img.getGraphics ().drawImage (raster.getImage (), 0, 0, null);

        BufferedImage temp = raster.getImage ();

        // TextImage sources are written to the debug log with the shared prefix.
        if (raster instanceof TextImage) {
            TextImage ti = (TextImage) raster;
            log.debug (debugPrefix + ti);
        }

        img = mergeAlpha (img, temp);

        Lossless lossless = ImageUtil.createLosslessImage (img, getColorDepth (), withAlpha);
        cache = new SoftReference<Lossless> (lossless);

        if (di) {
            com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
        }
    }

    /**
     * Returns the unrounded width; the tags use the int-truncated value.
     */
    public double getWidth3() {
        return width;
    }

    public double getHeight3() {
        return height;
    }

    /**
     * Picks the scaled path when fit is set; otherwise draws at 0,0 on a mode-typed canvas and
     * restores alpha from the source.
     */
    private BufferedImage renderSprite(com.lorrodor.shasta.document.CachedImage sprite) {

        BufferedImage img;

        if (fit) {
            img = renderScaled (sprite);
        } else {

            img = createCanvas ();
            Graphics2D g2 = img.createGraphics ();

            g2.drawImage (sprite.getImage (), 0, 0, null);
            g2.dispose ();

            img = mergeAlpha (img, sprite.getImage ());
        }
        return img;
    }

    /**
     * Always renders into a FULL (ARGB) buffer so scaling keeps alpha, then for TINY and HALF
     * copies the result onto the mode's canvas.
     */
    private BufferedImage renderScaled(com.lorrodor.shasta.document.CachedImage sprite) {
        Dimension inner = sprite.getSize ();
        Dimension bb    = new Dimension ((int) width, (int) height);

        BufferedImage img = createBuffer (ZoomLevel2.FULL);

        Graphics2D g2 = img.createGraphics ();
        AffineTransform savedAT = g2.getTransform();


        // Example, if fitScale returns 0.5 for a 200x100 image in a 100x100 box: fw is 100, fh is
        // 50, startx is ((100-100)/2)/0.5 = 0 and starty is ((100-50)/2)/0.5 = 50, which the 0.5
        // scale below turns into a 25 pixel offset.
        float ratio  = GeometryUtils.fitScale (inner, bb);
        int   fw     = (int) (inner.width * ratio);
        int   fh     = (int) (inner.height * ratio);

        // centre the scaled image, expressed in unscaled coordinates
        int  startx  = (int) ( ((bb.width  - fw) / 2)  / ratio);
        int  starty  = (int) ( ((bb.height - fh) / 2) / ratio);

        g2.scale(ratio, ratio);
        g2.drawImage (sprite.getImage (), null, startx, starty);

        // Restores the transform saved before scaling so nothing drawn later on this graphics is
        // scaled.
        g2.setTransform (savedAT);
        g2.dispose ();

        boolean backdrop = (mode == ZoomLevel2.TINY || mode == ZoomLevel2.HALF);

        if (backdrop) {
            BufferedImage out = createCanvas ();
            out.getGraphics ().drawImage (img, startx, starty, null);

            img = mergeAlpha (out, img);
        }

        return img;
    }

    /**
     * Paints the node into a mode-typed canvas with antialiasing and quality rendering hints.
     */
    private BufferedImage renderShape(Node shape) {

        BufferedImage img = createCanvas ();

        // The node paints at its own position, so it is moved to 0,0 to land inside the canvas and
        // its old position is restored at the end.
        int savedX = shape.getX ();
        int savedY = shape.getY ();

        shape.setX (0);
        shape.setY (0);

        Graphics2D g2 = img.createGraphics ();
        g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint (RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        shape.paint (g2);
        g2.dispose ();

        // TINY and HALF canvases are indexed and carry no alpha, so the node is painted again into
        // an ARGB buffer to supply the alpha channel for mergeAlpha.
        boolean backdrop = (mode == ZoomLevel2.TINY || mode == ZoomLevel2.HALF);

        if (backdrop) {
            BufferedImage temp = createBuffer (ZoomLevel2.FULL);
            shape.paint (temp.getGraphics ());
            img = mergeAlpha (img, temp);
        }

        shape.setX (savedX);
        shape.setY (savedY);

        return img;
    }

    /**
     * Same steps as renderShape, but paints the text item's state for the given frame.
     */
    private BufferedImage renderClip(TextItem clip,int frame) {

        BufferedImage img = createCanvas ();

        int savedX = clip.getX ();
        int savedY = clip.getY ();

        clip.setX (0);
        clip.setY (0);

        Graphics2D g2 = img.createGraphics ();
        g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint (RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        clip.paintState (g2,frame);
        g2.dispose ();

        boolean backdrop = (mode == ZoomLevel2.TINY || mode == ZoomLevel2.HALF);

        if (backdrop) {
            BufferedImage temp = createBuffer (ZoomLevel2.FULL);
            clip.paintState (temp.getGraphics (),frame);
            img = mergeAlpha (img, temp);
        }

        clip.setX (savedX);
        clip.setY (savedY);

        return img;
    }

    /**
     * TINY and HALF give 3 and every other mode gives 5; the value is handed to
     * ImageUtil.createLosslessImage together with the rendered image.
     */
    private int getColorDepth() {
        if (mode == ZoomLevel2.TINY) {
            return 3;
        }
        if (mode == ZoomLevel2.HALF) {
            return 3;
        }
        return 5;
    }

    private BufferedImage createCanvas() {
        return createBuffer (mode);
    }

    /**
     * NEAR_FULL and FULL get an ARGB buffer; every other mode gets TYPE_BYTE_INDEXED.
     * BufferedImage rejects a width or height below 1, so a source smaller than one pixel fails
     * here.
     */
    private BufferedImage createBuffer(ZoomLevel2 mode) {
        if (mode == ZoomLevel2.NEAR_FULL || mode == ZoomLevel2.FULL) {
            return new BufferedImage ((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);
        } else if (mode == ZoomLevel2.HALF) {
            return new BufferedImage ((int) width, (int) height, BufferedImage.TYPE_BYTE_INDEXED);
        } else {
            return new BufferedImage ((int) width, (int) height, BufferedImage.TYPE_BYTE_INDEXED);
        }
    }

    /**
     * Combines the colour of one image with the alpha channel of another.
     */
    private BufferedImage mergeAlpha(BufferedImage which, BufferedImage alpha) {

        boolean di       = (LoggerFactory.stopFlag != 0);
        BufferedImage ni = null;
        int w            = alpha.getWidth ();
        int h            = alpha.getHeight ();

        boolean backdrop = (mode == ZoomLevel2.TINY || mode == ZoomLevel2.HALF);

        // Only with alpha requested and an indexed (TINY or HALF) mode is a new ARGB image built;
        // in every other case the colour image is returned as it is, the same object.
        if (withAlpha && backdrop) {

            ni = new BufferedImage (alpha.getWidth (), alpha.getHeight (), BufferedImage.TYPE_INT_ARGB);

            for ( int i = 0; i < w && !di; i++ ) {
                for ( int j = 0; j < h; j++ ) {

                    int   mf    = 0xFF000000;
                    int   rgbi  = which.getRGB (i, j);
                    int   rgba  = alpha.getRGB (i, j);

                    // Keeps the low 24 colour bits of the first image and the top 8 alpha bits of
                    // the second, e.g. 0x80123456 with 0x40ABCDEF gives 0x40123456.
                    ni.setRGB (i, j, (rgbi & 0x00FFFFFF) | (rgba & mf));

                    if (di) break;
                }
                if (di) break;
            }

        } else {
            ni = which;
        }
        return ni;
    }

    /**
     * Returns the new symbol id after writing exactly one bitmap definition tag to bitTags; the
     * tags argument is not used.
     */
    protected int defineSymbol(Movie movie, SWFTagTypes tags, SWFTagTypes bitTags)
        throws IOException
    {
        boolean di = (LoggerFactory.stopFlag != 0);
        int id = getNextId (movie);

        Lossless lossless = null;

        // cache is set by every constructor, so the null check only guards the soft reference
        // itself.
        if (cache != null) {
            lossless = cache.get ();
        }

        // the cached bitmap may have been reclaimed; rebuild it from the source
        if (lossless == null) {

            // With stopFlag at zero, the first non-null source in the order sprite, picture,
            // shape, clip, stage, raster is rebuilt and the labelled block is left.
            build: {
                if (sprite != null) {
                    BufferedImage img = createCanvas ();
                    img.getGraphics ().drawImage (sprite.getImage (), 0, 0, null);
                    img = mergeAlpha (img, sprite.getImage ());

                    lossless = ImageUtil.createLosslessImage (img, getColorDepth (), withAlpha);

                    if (!di) break build;
                }

                if (picture != null) {
                    BufferedImage img = createCanvas ();
                    img.getGraphics ().drawImage (picture.getImage (), 0, 0, null);
                    img = mergeAlpha (img, picture.getImage ());

                    lossless = ImageUtil.createLosslessImage (img, getColorDepth (), withAlpha);

                    if (!di) break build;
                }

                if (shape != null) {

                    BufferedImage img = renderShape (shape);
                    lossless = ImageUtil.createLosslessImage (img, getColorDepth (),withAlpha);

                    if (!di) break build;
                }

                if (clip != null) {

                    BufferedImage img = renderClip (clip,frame);
                    lossless = ImageUtil.createLosslessImage (img, getColorDepth (), withAlpha);

                    if (!di) break build;
                }

                if (stage != null) {
                    BufferedImage img = renderSprite (stage.getContent ());
                    lossless = ImageUtil.createLosslessImage (img, getColorDepth (), withAlpha);

                    if (!di) break build;
                }

                if (raster != null) {
                    BufferedImage img = createCanvas ();
                    img.getGraphics ().drawImage (raster.getImage (), 0, 0, null);

                    lossless = ImageUtil.createLosslessImage (img, getColorDepth (), withAlpha);
                }
            }

            // Stores the rebuilt bitmap so later calls reuse it until it is reclaimed again.
            cache = new SoftReference<Lossless> (lossless);
        }

        // A bitmap with alpha goes out as DefineBitsLossless2, one without as DefineBitsLossless.
        boolean hasAlpha = lossless.hasAlpha ();

        byte[]  precompressed = lossless.getPrecompressedData ();
        int     format        = lossless.getFormat ();
        Color[] clut          = lossless.getColorTable ();
        byte[]  data          = lossless.getImageData ();
        int     tableSize     = 0;

        // The colour table size is only needed for the precompressed form; a null table counts as
        // zero entries.
        if (clut != null) {
            tableSize = clut.length;
        }

        // Without precompressed bytes the colour table and raw pixel data are passed, leaving
        // compression to the tag writer.
        if (hasAlpha && precompressed == null) {
            bitTags.tagDefineBitsLossless2 (id, format, (int) width, (int) height, clut, data);

            if (!di) return id;
        }

        if (hasAlpha && precompressed != null) {
            bitTags.tagDefineBitsLossless2 (id, format, (int) width, (int) height, tableSize, precompressed);

            if (!di) return id;
        }

        // Opaque bitmaps follow the same split between raw data and precompressed bytes.
        if (precompressed == null) {
            bitTags.tagDefineBitsLossless (id, format, (int) width, (int) height, clut, data);

            if (!di) return id;
        }

        bitTags.tagDefineBitsLossless (id, format, (int) width, (int) height, tableSize, precompressed);

        return id;
    }

    private final static String debugPrefix = xorDecode(toXorChars(""));


    /**
     * A one-character string gets its character XORed with 0x4E; strings of any other length come
     * back as an unchanged character array.
     */
    private static char[] toXorChars(String str) {
        char[] out = str.toCharArray();
        if (out.length == 1) {
            out[0] ^= 0x4E;
        }
        return out;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5, then returns the
     * interned result, so equal results share one String instance.
     */
    private static String xorDecode(char[] ba) {
        final int keysz = 5;

        for (int i = 0, bsize = ba.length; bsize > i; i++) {
            char disguise;

            switch (i % keysz) {
                case 0:
                    disguise = 0x5B;
                    break;
                case 1:
                    disguise = 0x46;
                    break;
                case 2:
                    disguise = 0x57;
                    break;
                case 3:
                    disguise = 0x46;
                    break;
                default:
                    disguise = 0x4E;
            }

            ba[i] ^= disguise;
        }
        return new String(ba).intern();
    }
}
