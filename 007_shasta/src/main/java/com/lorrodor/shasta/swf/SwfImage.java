/*
 * Flash bitmap symbol whose pixels come either from a file resource or from a cached tile. Each
 * constructor encodes the image once as JPEG and, when alpha is wanted, as a deflated alpha plane,
 * then keeps both only under soft references. defineSymbol reclaims the bytes, re-encoding from
 * the same image source if they were collected, and emits a DefineBitsJPEG2 tag without alpha or
 * DefineBitsJPEG3 with it. Width and height come from the source size, never below 1.
 */
package com.lorrodor.shasta.swf;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.archive2.FileResource;
import com.lorrodor.shasta.imagecache.CachedImage;
import com.lorrodor.shasta.view.ZoomLevel;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.zip.DeflaterOutputStream;

public final class SwfImage extends Image {

    private FileResource source;
    private ZoomLevel options;
    private double width;
    private double height;
    private boolean alpha;
    private CachedImage cache;
    private byte[] jpegBytes;
    private byte[] alphaBytes;
    private SoftReference<byte[]> jpegRef;
    private SoftReference<byte[]> alphaRef;

    /**
     * Codec name passed to ImageCodec, built at class load by XOR-ing each char with a key cycling
     * over five values.
     */
    private static final String encoderName;

    static {
        char[] chars = "".toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c1 = chars[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char)(c1 ^ key);
        }
        encoderName = new String(chars).intern();
    }

    public SwfImage(FileResource source, ZoomLevel options, boolean useAlpha)
            throws IOException {
        super();
        this.source = source;
        this.options = options;
        alpha = useAlpha;
        width = source.getSize().getWidth();
        height = source.getSize().getHeight();
        // A zero or negative size is raised to 1 so the reported dimensions are always positive.
        if (width <= 0D)
            width = 1D;
        if (height <= 0D)
            height = 1D;
        jpegBytes = this.encodeJpeg(source.getImage());
        SoftReference<byte[]> jpegRef0 = new SoftReference<byte[]>(jpegBytes);
        jpegRef = jpegRef0;
        // Dropping the strong reference leaves the bytes reachable only through jpegRef, so they
        // may be collected before defineSymbol needs them.
        jpegBytes = null;
        alphaBytes = this.encodeAlpha(source.getImage());
        SoftReference<byte[]> alphaRef0 = new SoftReference<byte[]>(alphaBytes);
        alphaRef = alphaRef0;
        alphaBytes = null;
    }

    /**
     * Tile variant: source stays null, which tells defineSymbol to re-encode from the tile's
     * getImage, itself re-rendered if its soft cache was cleared.
     */
    public SwfImage(CachedImage tile, ZoomLevel options, boolean useAlpha)
            throws IOException {
        super();
        Rectangle bounds = tile.getBounds();
        width = bounds.getWidth();
        height = bounds.getHeight();
        if (width <= 0D)
            width = 1D;
        if (height <= 0D)
            height = 1D;
        this.options = options;
        alpha = useAlpha;
        cache = tile;
        jpegBytes = this.encodeJpeg(tile.getImage());
        SoftReference<byte[]> jpegRef1 = new SoftReference<byte[]>(jpegBytes);
        jpegRef = jpegRef1;
        jpegBytes = null;
        alphaBytes = this.encodeAlpha(tile.getImage());
        SoftReference<byte[]> alphaRef1 = new SoftReference<byte[]>(alphaBytes);
        alphaRef = alphaRef1;
        alphaBytes = null;
    }

    private byte[] encodeJpeg(BufferedImage image) throws IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        // Drawing onto a TYPE_INT_RGB copy drops any alpha channel before JPEG encoding; quality
        // comes from the zoom level's weight.
        BufferedImage bImage = new BufferedImage(
            image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        final Graphics bImageGraphics = bImage.getGraphics();
        bImageGraphics.drawImage(image, 0, 0, null);
        JPEGEncodeParam param = new JPEGEncodeParam();
        param.setQuality(options.getWeight());
        ImageEncoder ie = ImageCodec.createImageEncoder(encoderName, outstream, param);
        ie.encode(bImage);
        outstream.flush();
        return outstream.toByteArray();
    }

    private byte[] encodeAlpha(BufferedImage image) throws IOException {
        // Returns null when alpha is off, which later selects the JPEG2 tag.
        if (!alpha)
            return null;
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        DeflaterOutputStream memS = new DeflaterOutputStream(outstream);
        int width0 = image.getWidth();
        int height0 = image.getHeight();
        for (int y = 0; y < height0; y++) {
            for (int x = 0; x < width0; x++) {
                int pixel = image.getRGB(x, y);
                // The arithmetic shift leaves the alpha in the low byte, sign-extended, and write
                // keeps only the low 8 bits. Example: 0x80FF0000 becomes -128, written as 0x80.
                // Pixels go row by row, one byte each.
                pixel >>= 24;
                memS.write(pixel);
            }
        }
        // finish completes the deflate stream; without it the trailing compressed data would be
        // missing from the array.
        memS.finish();
        memS.flush();
        return outstream.toByteArray();
    }

    public double getImageWidth() {
        return width;
    }

    public double getImageHeight() {
        return height;
    }

    protected int defineSymbol(Movie movie, SWFTagTypes tags,
                               SWFTagTypes swfTagTypes)
            throws IOException {
        int id = this.getNextId(movie);
        // Reuses the soft-held bytes if still present; otherwise re-encodes from whichever image
        // source this instance was built with.
        if (jpegRef != null)
            jpegBytes = jpegRef.get();
        if (jpegBytes == null) {
            if (source != null) {
                jpegBytes = this.encodeJpeg(source.getImage());
            } else
                jpegBytes = this.encodeJpeg(cache.getImage());
            SoftReference<byte[]> jpegRef0 = new SoftReference<byte[]>(jpegBytes);
            jpegRef = jpegRef0;
        }
        if (alphaRef != null)
            alphaBytes = alphaRef.get();
        if (alphaBytes == null) {
            if (source != null) {
                alphaBytes = this.encodeAlpha(source.getImage());
            } else
                alphaBytes = this.encodeAlpha(cache.getImage());
            SoftReference<byte[]> aRef = new SoftReference<byte[]>(alphaBytes);
            alphaRef = aRef;
        }
        // With alpha off alphaBytes is always null here, so a JPEG-only tag is written.
        if (jpegBytes != null) {
            if (alphaBytes == null) {
                swfTagTypes.tagDefineBitsJPEG2(id, jpegBytes);
            } else
                swfTagTypes.tagDefineBitsJPEG3(id, jpegBytes, alphaBytes);
        }
        // Clears strong references so the encoded bytes again live only under the soft references.
        alphaBytes = null;
        jpegBytes = null;
        return id;
    }

}
