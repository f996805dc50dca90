/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

import com.anotherbigidea.io.OutStream;
import com.cyravik.flash.structs.AlphaColor;
import com.cyravik.flash.structs.Color;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/** Bitmaps for a movie: a lossless image from an AWT image, and a shape filled with an image. */
public class ImageUtil {

    /** Bitmap format of 8-bit colour-mapped pixels (at most 256 colours). */
    public static final int FORMAT_COLORMAPPED = 3;

    /** Bitmap format of 32-bit pixels. */
    public static final int FORMAT_32BIT = 5;

    private ImageUtil() {
    }

    /**
     * A lossless bitmap of the image, in the given format (3: colour-mapped, where the image has at
     * most 256 colours, else 32-bit; 5: 32-bit), with its alpha channel where hasAlpha is set.
     */
    public static Image.Lossless createLosslessImage(java.awt.Image image, int format, boolean hasAlpha) {
        return createLosslessImage(image, format, hasAlpha, false);
    }

    /**
     * As {@link #createLosslessImage(java.awt.Image, int, boolean)}; with precompress, the bitmap
     * also carries its data compressed (colour table and pixels, zlib) as the tag takes it, so that it
     * is written without compressing it again.
     */
    public static Image.Lossless createLosslessImage(java.awt.Image image, int format, boolean hasAlpha,
                                                     boolean precompress) {
        Image.Lossless lossless = createLossless(image, format, hasAlpha);
        if (!precompress) {
            return lossless;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(bytes);
            OutStream out = new OutStream(deflater);
            if (lossless.getColorTable() != null) {
                for (Color c : lossless.getColorTable()) {
                    if (hasAlpha) {
                        c.writeWithAlpha(out);
                    } else {
                        c.writeRGB(out);
                    }
                }
            }
            out.write(lossless.getImageData());
            out.flush();
            deflater.finish();
            return new Image.Lossless(lossless.getColorTable(), lossless.getImageData(), bytes.toByteArray(),
                    lossless.getWidth(), lossless.getHeight(), hasAlpha, lossless.getFormat());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Image.Lossless createLossless(java.awt.Image image, int format, boolean hasAlpha) {
        BufferedImage argb = toArgb(image);
        int width = argb.getWidth();
        int height = argb.getHeight();
        int[] pixels = argb.getRGB(0, 0, width, height, null, 0, width);
        if (format == FORMAT_COLORMAPPED) {
            Image.Lossless mapped = colorMapped(pixels, width, height, hasAlpha);
            if (mapped != null) {
                return mapped;
            }
        }
        byte[] data = new byte[width * height * 4];
        int i = 0;
        for (int p : pixels) {
            int a = hasAlpha ? (p >>> 24) : 255;
            data[i++] = (byte) (hasAlpha ? a : 0xff);
            data[i++] = (byte) premultiply((p >> 16) & 0xff, a);
            data[i++] = (byte) premultiply((p >> 8) & 0xff, a);
            data[i++] = (byte) premultiply(p & 0xff, a);
        }
        return new Image.Lossless(null, data, width, height, hasAlpha, FORMAT_32BIT);
    }

    /** A rectangle of the given size (pixels) filled with the image, one image pixel a pixel. */
    public static Shape shapeForImage(com.anotherbigidea.flash.movie.Symbol image, double width, double height) {
        Shape shape = new Shape();
        shape.defineFillStyle(image, new Transform(20.0, 20.0, 0.0, 0.0), true);
        shape.setRightFillStyle(1);
        shape.move(0, 0);
        shape.line(width, 0);
        shape.line(width, height);
        shape.line(0, height);
        shape.line(0, 0);
        return shape;
    }

    private static Image.Lossless colorMapped(int[] pixels, int width, int height, boolean hasAlpha) {
        Map<Integer, Integer> index = new LinkedHashMap<Integer, Integer>();
        for (int p : pixels) {
            int key = hasAlpha ? p : (p | 0xff000000);
            if (!index.containsKey(key)) {
                if (index.size() == 256) {
                    return null;
                }
                index.put(key, index.size());
            }
        }
        Color[] colors = new Color[index.size()];
        for (Map.Entry<Integer, Integer> e : index.entrySet()) {
            int p = e.getKey();
            int a = p >>> 24;
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            colors[e.getValue()] = hasAlpha
                    ? new AlphaColor(premultiply(r, a), premultiply(g, a), premultiply(b, a), a)
                    : new Color(r, g, b);
        }
        int rowBytes = (width + 3) & ~3;
        byte[] data = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                data[y * rowBytes + x] = (byte) (int) index.get(hasAlpha ? p : (p | 0xff000000));
            }
        }
        return new Image.Lossless(colors, data, width, height, hasAlpha, FORMAT_COLORMAPPED);
    }

    private static int premultiply(int value, int alpha) {
        return value * alpha / 255;
    }

    private static BufferedImage toArgb(java.awt.Image image) {
        if (image instanceof BufferedImage && ((BufferedImage) image).getType() == BufferedImage.TYPE_INT_ARGB) {
            return (BufferedImage) image;
        }
        int width = Math.max(image.getWidth(null), 1);
        int height = Math.max(image.getHeight(null), 1);
        BufferedImage argb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = argb.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return argb;
    }
}
