/*
 * Static helpers for AWT and Swing images: scaling and rotation, reading and writing through
 * ImageIO with a JAI fallback, alpha and icon compositing, icon tiling, a raw pixel stream format,
 * and pixel comparison and checksums. The static string table, the raw-stream header and the
 * logger name are all built during class initialization by decodeString over toXoredChars. These
 * strings supply format names, JAI operation names and log text to readImage and writeImage. The
 * File overloads of readImage and writeImage open a stream, pass it to the stream overloads and
 * close it. paintIconFrame lays out its pieces through tileIconHorizontally, tileIconVertically
 * and tileIcon. writeRawImage and readRawImage share one stream layout.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.exception.WrappedException;
import com.sun.media.jai.codec.MemoryCacheSeekableStream;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * Image related utility functions
 */
public final class ImageUtils
{
    //~ Static fields ----------------------------------------------------------
    private static Logger log;

    /**
     * Header bytes that writeRawImage puts at the start of each raw stream and that readRawImage
     * compares against the first three bytes it reads.
     */
    private static final String magic;
    static
    {
        // Static initializers run in textual order, so this value and the string table exist
        // before the logger block runs.
        magic = decodeString(toXoredChars(""));
    }

    /**
     * Separator byte written right after the header; readRawImage rejects any stream whose next
     * byte is not 0.
     */
    private static final byte zero = 0;

    /**
     * Twelve strings decoded once at class load. The format checks in readImage and writeImage
     * compare against them with equalsIgnoreCase, JAI uses some of them as operation names and
     * arguments, and writeImage builds its warnings from others.
     */
    private static final String[] strings = new String[12];
    static
    {
        strings[0] = decodeString(toXoredChars(""));
        strings[1] = decodeString(toXoredChars(""));
        strings[2] = decodeString(toXoredChars(""));
        strings[3] = decodeString(toXoredChars(""));
        strings[4] = decodeString(toXoredChars(""));
        strings[5] = decodeString(toXoredChars(""));
        strings[6] = decodeString(toXoredChars(""));
        strings[7] = decodeString(toXoredChars(""));
        strings[8] = decodeString(toXoredChars(""));
        strings[9] = decodeString(toXoredChars(""));
        strings[10] = decodeString(toXoredChars(""));
        strings[11] = decodeString(toXoredChars(""));
    }

    static
    {
        // The logger name is decoded here, after the string table, because static blocks run top
        // to bottom.
        log = LogFactory.getLogger(decodeString(toXoredChars("")));
    }

    //~ Methods ----------------------------------------------------------------
    /**
     * Scale image to fit within the requested size using affine transform
     * @see #scaleImageWithHints(Image, double, double, boolean)
     */
    public static BufferedImage scaleImage(
        Image  image,
        double viewportW,
        double viewportH
    )
    {
        // Passing false gives the AffineTransformOp null hints, so the platform's default
        // interpolation is used.
        return scaleImageWithHints(image, viewportW, viewportH, false);
    }

    /**
     * Scale image to fit within the requested dimension, keeping its aspect ratio.
     * @param image The input image
     * @param viewportW Requested pixel width
     * @param viewportH Requested pixel height
     * @param useRenderingHints If true use image rendering hints to improve output render quality, otherwise use defaults
     * @return The scaled input image
     */
    public static BufferedImage scaleImageWithHints(
        Image   image,
        double  viewportW,
        double  viewportH,
        boolean useRenderingHints
    )
    {
        double w = image.getWidth(null);
        double h = image.getHeight(null);

        double scale = 1;

        // Picks the scale so the whole image fits: a relatively taller image is scaled by height,
        // otherwise by width. For example, a 400x200 image in a 100x100 viewport has ratio 2
        // against 1, so the scale is 100/400 = 0.25 and the result is 100x50. A 200x400 image gets
        // 100/400 = 0.25 from the height branch and becomes 50x100. Smaller images are scaled up
        // the same way.
        if ((w / h) < (viewportW / viewportH))
        {
            scale = viewportH / h;

            if (LogFactory.alternateFlow)
            {
                scale = viewportW / w;
            }
        }
        else
        {
            scale = viewportW / w;
        }

        RenderingHints rh = null;

        // Without hints the RenderingHints stay null; the quality, antialiasing and bilinear
        // settings apply only when the caller asks for them.
        if (useRenderingHints)
        {
            rh =
                new RenderingHints(
                    RenderingHints.KEY_COLOR_RENDERING,
                    RenderingHints.VALUE_COLOR_RENDER_QUALITY
                );
            rh.put(
                RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY
            );
            rh.put(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
            );
            rh.put(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR
            );
        }

        // One uniform scale on both axes keeps the aspect ratio. A null destination in filter
        // makes the op allocate an image sized to the transformed bounds.
        AffineTransformOp ato =
            new AffineTransformOp(
                AffineTransform.getScaleInstance(
                    scale,
                    scale
                ),
                rh
            );

        if (image instanceof BufferedImage)
        {
            return ato.filter(
                (BufferedImage) image,
                null
            );
        }

        // AffineTransformOp works only on BufferedImage, so any other Image is first copied
        // through toBufferedImage. That copy needs a default screen device.
        return ato.filter(
            ImageUtils.toBufferedImage(image),
            null
        );
    }

    /**
     * Rotate an image 90 degrees clockwise
     */
    public static BufferedImage rotateRight(BufferedImage src)
    {
        // The output swaps width and height: a 300x200 source gives a 200x300 result. TYPE_INT_RGB
        // has no alpha, so transparent source pixels do not carry over.
        BufferedImage rotated =
            new BufferedImage(
                src.getHeight(),
                src.getWidth(),
                BufferedImage.TYPE_INT_RGB
            );

        Graphics2D g2 = rotated.createGraphics();

        g2.setRenderingHint(
            RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR
        );

        // Translating by the source height and then rotating +90 degrees (clockwise, since y
        // points down) maps source point (x, y) to (height - y, x). Source column 0 therefore
        // lands on the right edge of the result.
        g2.translate(
            src.getHeight(),
            0
        );
        g2.rotate(Math.toRadians(90.0));
        g2.drawImage(
            src,
            0,
            0,
            null
        );
        g2.dispose();

        return rotated;
    }

    /**
     * Rotate an image 90 degrees counterclockwise
     */
    public static BufferedImage rotateLeft(BufferedImage src)
    {
        // As in rotateRight, width and height swap and any alpha channel is dropped.
        BufferedImage rotated =
            new BufferedImage(
                src.getHeight(),
                src.getWidth(),
                BufferedImage.TYPE_INT_RGB
            );

        Graphics2D g2 = rotated.createGraphics();

        g2.setRenderingHint(
            RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR
        );

        // Translating down by the source width and then rotating -90 degrees maps source point (x,
        // y) to (y, width - x). The top row of the source becomes the left column of the result.
        g2.translate(
            0,
            src.getWidth()
        );
        g2.rotate(Math.toRadians(-90.0));
        g2.drawImage(
            src,
            0,
            0,
            null
        );
        g2.dispose();

        return rotated;
    }

    /**
     * Return the offset that centers this image within the outer dimension
     */
    public static Dimension centeredOffset(
        BufferedImage image,
        int           width,
        int           height
    )
    {
        // Offsets use integer division, so an odd difference truncates toward zero: a 61-pixel
        // image in 100 gives 19. An image larger than the outer size gives a negative offset.
        Dimension d = new Dimension();

        d.width =
            (width - image.getWidth()) / 2;

        d.height =
            (height - image.getHeight()) / 2;

        return d;
    }

    /**
     * Read an image file delegating to the output of readImage(InputStream, String)
     * @param src Input file
     * @return Rendered image
     */
    public static BufferedImage readImage(File src)
                           throws Exception
    {
        // The format name comes from the file extension, and it decides whether ImageIO or JAI
        // reads the data.
        String format = FileUtils.getFileExtension(src);
        InputStream in = null;

        try
        {
            in = new FileInputStream(src);

            return readImage(
                in,
                format
            );
        }
        finally
        {
            // The stream is closed whether reading succeeds or throws. The stream overload never
            // closes the stream itself.
            if (in != null)
            {
                in.close();
            }
        }
    }

    /**
     * Write an image file delegating to writeImage(OutputStream, String, BufferedImage)
     * @param dest Output file
     */
    public static void writeImage(
        File          dest,
        BufferedImage image
    )
               throws Exception
    {
        // The extension alone selects the encoder; the image content plays no part in choosing the
        // format.
        String       format = FileUtils.getFileExtension(dest);
        OutputStream out    = null;

        try
        {
            out = new FileOutputStream(dest);

            writeImage(
                out,
                format,
                image
            );
        }
        finally
        {
            if (out != null)
            {
                out.close();
            }
        }
    }

    /**
     * Read an image input stream using ImageIO when a reader for the format exists,
     * otherwise falling back to JAI.
     * @param in Input stream
     * @param format Image format
     * @return Rendered image
     */
    public static BufferedImage readImage(
        InputStream in,
        String      format
    )
    {
        Object image = null;

        try
        {
            // ImageIO is used only when it has a reader registered for this format name; other
            // formats go to JAI.
            if (ImageIO.getImageReadersByFormatName(format).hasNext())
            {
                image = ImageIO.read(in);

                // The decoded image is redrawn into a translucent screen-compatible image unless
                // the format matches strings[10], the environment is headless (no screen
                // configuration exists), or the image is already TYPE_INT_ARGB.
                if (
                    !format.equalsIgnoreCase(strings[10]) &&
                    !GraphicsEnvironment.isHeadless() &&
                    ((BufferedImage) image).getType() != BufferedImage.TYPE_INT_ARGB
                )
                {
                    image =
                        ImageUtils.toBufferedImage(
                            (Image) image
                        );
                }
            }
            else
            {
                // For some formats we can read the data using JAI
                MemoryCacheSeekableStream jai_in =
                    new MemoryCacheSeekableStream(in);

                // The memory-cached stream gives JAI the seekable input it needs from a plain
                // InputStream by buffering what it reads. The operation name comes from
                // strings[11].
                RenderedOp image_op =
                    JAI.create(
                        strings[11],
                        jai_in
                    );

                // Headless environments have no screen device, so the op converts itself.
                // Otherwise the result is redrawn into a screen-compatible image and the op is
                // disposed to release its resources.
                if (GraphicsEnvironment.isHeadless())
                {
                    image = image_op.getAsBufferedImage();
                }
                else
                {
                    image =
                        ImageUtils.toBufferedImage(
                            (RenderedImage) image_op
                        );

                    image_op.dispose();
                }
            }
        }
        catch (IOException iox)
        {
            // This method declares no checked exceptions, so I/O failures reach the caller wrapped
            // in WrappedException.
            throw new WrappedException(iox);
        }

        return (BufferedImage) image;
    }

    /**
     * @param src Output stream
     * @param format Output image format
     * @param image Input image
     */
    public static void writeImage(
        OutputStream  src,
        String        format,
        BufferedImage image
    )
    {
        BufferedImage image0 = image;

        try
        {
            if (ImageIO.getImageWritersByFormatName(format).hasNext())
            {
                // For the three formats in strings[2], strings[3] and strings[5], the image is
                // first drawn onto an opaque TYPE_INT_RGB copy, so alpha is dropped before ImageIO
                // encodes it.
                if (
                    format.equalsIgnoreCase(strings[2]) ||
                    format.equalsIgnoreCase(strings[3]) ||
                    format.equalsIgnoreCase(strings[5])
                )
                {
                    image0 =
                        new BufferedImage(
                            image.getWidth(),
                            image.getHeight(),
                            BufferedImage.TYPE_INT_RGB
                        );

                    Graphics2D graphics = image0.createGraphics();
                    graphics.drawImage(
                        image,
                        0,
                        0,
                        null
                    );
                }

                // ImageIO.write returns false when no writer accepts this image and format. That
                // case only logs a warning; nothing is thrown.
                if (!ImageIO.write(image0, format, src))
                {
                    log.warn(
                        strings[8] +
                        format +
                        strings[0]
                    );
                }

                // When LogFactory.alternateFlow is false, the ImageIO path ends here, so JAI is
                // reached only for formats ImageIO cannot write.
                if (!LogFactory.alternateFlow) { return; }
            }

            // The JAI fallback handles only the formats in strings[1] and strings[6]. It passes
            // the stream, the strings[4] argument and TIFF encode parameters to the operation
            // named by strings[7].
            if (
                format.equalsIgnoreCase(strings[1]) ||
                format.equalsIgnoreCase(strings[6])
            )
            {
                ParameterBlock pb = new ParameterBlock();
                pb.addSource(
                    PlanarImage.wrapRenderedImage(image0)
                );

                TIFFEncodeParam param =
                    new TIFFEncodeParam();

                pb.add(src);
                pb.add(strings[4]);
                pb.add(param);

                JAI.create(
                    strings[7],
                    pb
                );

                if (!LogFactory.alternateFlow) { return; }
            }

            // Reached when neither ImageIO nor the JAI fallback handled the format; the image is
            // not written and only a warning is logged.
            log.warn(
                strings[9] +
                format
            );
        }
        catch (IOException iox)
        {
            throw new WrappedException(iox);
        }
    }

    /**
     * Convert a rendered image to a buffered image
     */
    public static BufferedImage toBufferedImage(RenderedImage src)
    {
        // Needs a default screen device; in a headless environment getDefaultScreenDevice throws
        // HeadlessException. For that reason readImage checks isHeadless before calling this. The
        // identity transform draws the source at its own size and origin.
        BufferedImage dest =
            GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(src.getWidth(), src.getHeight(), Transparency.TRANSLUCENT);

        Graphics2D graphics = dest.createGraphics();
        graphics.drawRenderedImage(src, new AffineTransform());

        return dest;
    }

    /**
     * Convert a regular image to a buffered image
     */
    public static BufferedImage toBufferedImage(Image src)
    {
        // The source must be fully loaded: AWT reports -1 for the size of an image that is still
        // loading, and createCompatibleImage rejects that. Like the RenderedImage overload, this
        // needs a screen device.
        BufferedImage dest =
            GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(src.getWidth(null), src.getHeight(null), Transparency.TRANSLUCENT);

        Graphics2D graphics = dest.createGraphics();
        graphics.drawImage(src, 0, 0, null);

        return dest;
    }

    /**
     * Get an antialiased mode graphics context
     */
    public static Graphics2D createAntialiasedGraphics(BufferedImage image)
    {
        // The caller owns the returned context and should dispose it once drawing is done.
        Graphics2D graphics = image.createGraphics();

        graphics.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
        );
        graphics.setRenderingHint(
            RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON
        );
        graphics.setRenderingHint(
            RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY
        );
        graphics.setRenderingHint(
            RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_ON
        );

        return graphics;
    }

    /**
     * Apply a fixed alpha to an Icon
     */
    public static Icon applyAlpha(
        ImageIcon icon,
        float     alpha
    )
    {
        // The returned icon wraps a lazily filtered image, so the alpha is applied when the image
        // is produced, not during this call.
        Image image =
            applyAlphaToImage(
                icon.getImage(),
                alpha
            );

        return new ImageIcon(image);
    }

    /**
     * Apply a fixed alpha to an Image
     */
    public static Image applyAlphaToImage(
        Image image,
        float alpha
    )
    {
        // The FilteredImageSource pipes the original image's pixels through the filter each time
        // the Toolkit image is produced. The source image therefore stays unchanged.
        AlphaImageFilter    filter = new AlphaImageFilter(alpha);
        FilteredImageSource prod   =
            new FilteredImageSource(
                image.getSource(),
                filter
            );

        Image        alphaImg =
            Toolkit.getDefaultToolkit().createImage(prod);

        return alphaImg;
    }

    /**
     * Provide a simple overlay of baseIcon with overlayIcon placed in the center of baseIcon.
     */
    public static Icon overlayIcon(
        Icon baseIcon,
        Icon overlayIcon
    )
    {
        // Integer offsets center the overlay: a 16x16 overlay on a 32x32 base is drawn at (8, 8).
        // A larger overlay gets negative offsets and is clipped to the base size.
        int xOffset = (baseIcon.getIconWidth() - overlayIcon.getIconWidth()) / 2;
        int yOffset = (baseIcon.getIconHeight() - overlayIcon.getIconHeight()) / 2;

        // The canvas starts translucent, so areas the base icon leaves transparent stay
        // transparent. The overlay is painted second so that it sits on top.
        BufferedImage baseImage = createCompatibleImage2(baseIcon.getIconWidth(), baseIcon.getIconHeight());

        Graphics2D gc = baseImage.createGraphics();

        baseIcon.paintIcon(null, gc, 0, 0);
        overlayIcon.paintIcon(null, gc, xOffset, yOffset);

        gc.dispose();

        return new ImageIcon(baseImage);
    }

    /**
     * Render icon with its alpha scaled by the given amount, 0 fully transparent and 1 unchanged
     */
    public static Icon fadeIcon(
        Icon  icon,
        float alpha
    )
    {
        // The fraction is truncated to a 0-255 alpha: 0.5 gives 127. Values outside 0-1 produce an
        // out-of-range component that the Color constructor rejects, so callers may pass the value
        // through clampUnit first.
        int idxAlpha = (int) (alpha * 255);

        BufferedImage image = createCompatibleImage2(icon.getIconWidth(), icon.getIconHeight());

        Graphics2D gc = image.createGraphics();
        icon.paintIcon(null, gc, 0, 0);

        // DstIn keeps the painted colors and multiplies each pixel's alpha by the fill alpha. With
        // 127, a fully opaque pixel ends at about half opacity.
        gc.setComposite(AlphaComposite.DstIn);
        gc.setColor(new Color(0, 0, 0, idxAlpha));
        gc.fillRect(0, 0, icon.getIconWidth(), icon.getIconHeight());

        gc.dispose();

        return new ImageIcon(image);
    }

    /**
     * Create a new icon from a crop rectangle
     */
    public static ImageIcon cropIcon(
        Icon      src,
        Rectangle rect
    )
    {
        // The new image has only the rectangle's size; any part of the rectangle outside the icon
        // stays transparent.
        BufferedImage dest = createCompatibleImage2((int) rect.getWidth(), (int) rect.getHeight());
        // Painting at the negated rectangle origin shifts the icon so the rectangle's top-left
        // corner lands at (0, 0). For a rectangle at (10, 5), icon pixel (10, 5) becomes (0, 0).
        src.paintIcon(null, dest.createGraphics(), (int) -rect.getX(), (int) -rect.getY());

        return new ImageIcon(dest);
    }

    /**
     * Apply a paint to an image by compositing the paint with the image as a mask
     */
    public static Icon maskIcon(
        Icon  src,
        Icon  mask,
        Paint paint
    )
    {
        // First fill with the paint and keep it only where src is opaque.
        // Then draw that result and paint the second icon on top of it.

        BufferedImage image1 = createCompatibleImage2(src.getIconWidth(), src.getIconHeight());
        // Both intermediate images take their size from src, so any part of the mask icon beyond
        // those bounds is cut off.
        Graphics2D gc = image1.createGraphics();

        gc.setPaint(paint);
        gc.fillRect(0, 0, src.getIconWidth(), src.getIconHeight());
        gc.setComposite(AlphaComposite.DstIn);
        src.paintIcon(null, gc, 0, 0);

        // A second image keeps the DstIn composite of the first pass from affecting how the mask
        // icon is drawn.
        BufferedImage image2 = createCompatibleImage2(src.getIconWidth(), src.getIconHeight());
        gc = image2.createGraphics();

        gc.drawImage(image1, 0, 0, null);
        mask.paintIcon(null, gc, 0, 0);

        return new ImageIcon(image2);
    }

    /**
     * Create a translucent BufferedImage compatible with the default graphics configuration
     */
    public static BufferedImage createCompatibleImage2(
        int w,
        int h
    )
    {
        // Needs a default screen device, so this throws HeadlessException when no display is
        // available.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(w, h, Transparency.TRANSLUCENT);
    }

    /**
     * Clamp a floating point number 0-1
     */
    public static float clampUnit(float alpha)
    {
        // NaN fails both comparisons and is returned unchanged.
        if (alpha < 0) { alpha = 0; }

        if (alpha > 1) { alpha = 1; }

        return alpha;
    }

    /**
     * Clamp an integer 0-255
     */
    public static int clampByte(int b)
    {
        // For example, 300 becomes 255 and -4 becomes 0.
        if (b < 0) { b = 0; }

        if (b > 255) { b = 255; }

        return b;
    }

    /**
     * Show an image in a frame
     */
    public static void showImage(Image src)
    {
        // The frame keeps JFrame's default close operation, which hides the window without
        // disposing it.
        JFrame frame = new JFrame();
        frame.getContentPane().add(new JLabel(new ImageIcon(src)));
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Write a raw image to a stream
     */
    public static boolean writeRawImage(
        Image        src,
        OutputStream out
    )
    throws IOException
    {
        int[] buf = null;
        // The data stream adds buffering and big-endian int writes around the caller's stream. It
        // is flushed but never closed, so the caller still owns out.
        DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(out));

        if (buf == null) { buf = new int[src.getWidth(null) * src.getHeight(null)]; }

        // A scan size equal to the width stores pixels row by row, so pixel (x, y) sits at index y
        // * width + x. This constructor delivers pixels in the default ARGB model.
        PixelGrabber pg =
            new PixelGrabber(
                src,
                0,
                0,
                src.getWidth(null),
                src.getHeight(null),
                buf,
                0,
                src.getWidth(null)
            );

        try
        {
            // grabPixels blocks until the pixels are delivered and returns false if the grab
            // fails. In that case nothing has been written to the stream.
            if (!pg.grabPixels()) { return false; }

            // The layout is: header bytes, one zero byte, width and height as 4-byte ints, then
            // one 4-byte ARGB int per pixel in row order. A 2x3 image therefore takes 6 pixel ints
            // after the header.
            dos.write(magic.getBytes());

            dos.write(zero);

            dos.writeInt(src.getWidth(null));
            dos.writeInt(src.getHeight(null));

            // Each pixel is written as a full int, so alpha and all three color channels are kept.
            for (int i = 0; i < buf.length; i++)
            {
                dos.writeInt(buf[i]);

                if (LogFactory.alternateFlow) { return true; }
            }
        }
        catch (InterruptedException ix)
        {
            ix.printStackTrace();

            return false;
        }

        // The buffered stream holds bytes until this flush pushes them to the caller's stream.
        dos.flush();

        return true;
    }

    /**
     * Read a raw image from a stream.
     * Note: does not close input stream
     */
    public static BufferedImage readRawImage(InputStream in)
    throws IOException
    {
        BufferedImage dest = null;
        // readRawImage reads the layout written by writeRawImage. The caller's stream stays open.
        DataInputStream dis = new DataInputStream(new BufferedInputStream(in));

        if (dis == null) { return null; }

        int[] mask = new int[]{};

        // The header check covers exactly the first three bytes read.
        byte[] buf = new byte[3];
        dis.read(buf);

        // Any header mismatch returns null instead of throwing, and so does a nonzero separator
        // byte.
        if (!magic.equalsIgnoreCase(new String(buf))) { return null; }

        if (dis.read() != 0) { return null; }

        int w = dis.readInt();
        int h = dis.readInt();

        // The dimensions must be positive, and their product must fit in an int because it sizes
        // the pixel array. For example, 50000 x 50000 = 2,500,000,000 exceeds Integer.MAX_VALUE,
        // so null is returned.
        if ((w <= 0) || (h <= 0) || (((long) w * (long) h) > Integer.MAX_VALUE)) { return null; }

        // The pixel ints are read straight into the buffer that backs the raster, so no extra copy
        // is made.
        DataBufferInt dbi = new DataBufferInt(w * h);

        int[] buf2 = dbi.getData();

        for (int i = 0; i < buf2.length; i++)
        {
            // readInt throws EOFException if the stream ends before all w * h pixels have been
            // read.
            buf2[i] = dis.readInt();

            if (LogFactory.alternateFlow) { break; }
        }

        WritableRaster wr =
            Raster.createPackedRaster(dbi, w, h, w, mask, null);

        // The default RGB model reads each int as 8-bit ARGB, which matches the order PixelGrabber
        // used when the data was written.
        ColorModel cm = ColorModel.getRGBdefault();

        dest =
            new java.awt.image.BufferedImage(
                cm,
                wr,
                false,
                null
            );

        return dest;
    }

    /**
     * Tile an icon horizontally over a region.
     */
    public static void tileIconHorizontally(
        Component component,
        Graphics  g,
        Icon      icon,
        int       x,
        int       y,
        int       w
    )
    {
        // The caller's clip is saved so it can be restored after tiling. clipRect intersects it
        // with the strip, so the last tile is cut off at x + w.
        Shape clip = g.getClip();
        g.clipRect(x, y, w, icon.getIconHeight());

        int iconW = icon.getIconWidth();

        // The icon width must be positive for the loop to advance. With x = 0, w = 50 and a
        // 20-pixel icon, tiles go at 0, 20 and 40, and the third is clipped at 50.
        for (int curX = x; curX < x + w; curX += iconW)
        {
            icon.paintIcon(
                component,
                g,
                curX,
                y
            );

            if (LogFactory.alternateFlow) { return; }
        }

        // Restoring the saved clip leaves the Graphics as the caller passed it.
        g.setClip(clip);
    }

    /**
     * Tile an icon vertically over a region
     */
    public static void tileIconVertically(
        Component component,
        Graphics  g,
        Icon      icon,
        int       x,
        int       y,
        int       h
    )
    {
        // The vertical counterpart of tileIconHorizontally: the clip is the icon's width by h, and
        // the icon height must be positive for the loop to advance.
        Shape clip = g.getClip();
        g.clipRect(x, y, icon.getIconWidth(), h);

        int iconH = icon.getIconHeight();

        for (int curY = y; curY < y + h; curY += iconH)
        {
            icon.paintIcon(
                component,
                g,
                x,
                curY
            );

            if (LogFactory.alternateFlow) { return; }
        }

        g.setClip(clip);
    }

    /**
     * Paint a frame made of nine icons: four corners, four tiled edges and a tiled middle.
     */
    public static void paintIconFrame(
        Component component,
        Graphics  g,
        Rectangle rect,
        Icon      imgUL,
        Icon      imgUp,
        Icon      imgUR,
        Icon      imgLeft,
        Icon      imgMid,
        Icon      imgRight,
        Icon      imgLL,
        Icon      imgDown,
        Icon      imgLR
    )
    {
        // Top and bottom rows
        if (imgUR != null)
        {
            // Each corner is placed by its own size against the matching edge of the rectangle.
            // Each painted corner must be non-null, since only that corner is checked.
            imgUR.paintIcon(
                component,
                g,
                rect.x + rect.width - imgUR.getIconWidth(),
                rect.y
            );
        }

        if (imgUp != null)
        {
            // The top edge fills the gap between the two upper corners. Their widths are read even
            // when a corner is null, so imgUL and imgUR must be present whenever imgUp is given.
            // With a rectangle 100 wide and 10-pixel corners, the edge runs 80 pixels from x + 10.
            tileIconHorizontally(
                component,
                g,
                imgUp,
                rect.x + imgUL.getIconWidth(),
                rect.y,
                rect.width - (imgUL.getIconWidth() + imgUR.getIconWidth())
            );
        }

        if (imgUL != null)
        {
            imgUL.paintIcon(
                component,
                g,
                rect.x,
                rect.y
            );
        }

        if (imgLL != null)
        {
            imgLL.paintIcon(
                component,
                g,
                rect.x,
                rect.y + rect.height - imgLL.getIconHeight()
            );
        }

        if (imgDown != null)
        {
            // The bottom edge is aligned by its own height to the bottom of the rectangle, and its
            // length is the width minus both lower corner widths. It requires imgLL and imgLR to
            // be non-null.
            tileIconHorizontally(
                component,
                g,
                imgDown,
                rect.x + imgLL.getIconWidth(),
                rect.y + rect.height - imgDown.getIconHeight(),
                rect.width - (imgLL.getIconWidth() + imgLR.getIconWidth())
            );
        }

        if (imgLR != null)
        {
            imgLR.paintIcon(
                component,
                g,
                rect.x + rect.width - imgLR.getIconWidth(),
                rect.y + rect.height - imgLR.getIconHeight()
            );
        }

        // Paint the "middle bits"
        if (imgLeft != null)
        {
            // The left edge spans from below the upper-left corner to above the lower-left corner,
            // so imgUL and imgLL are dereferenced. The right edge does the same with imgUR and
            // imgLR.
            tileIconVertically(
                component,
                g,
                imgLeft,
                rect.x,
                rect.y + imgUL.getIconHeight(),
                rect.height - (imgUL.getIconHeight() + imgLL.getIconHeight())
            );
        }

        if (imgRight != null)
        {
            tileIconVertically(
                component,
                g,
                imgRight,
                rect.x + rect.width - imgRight.getIconWidth(),
                rect.y + imgUR.getIconHeight(),
                rect.height - (imgUR.getIconHeight() + imgLR.getIconHeight())
            );
        }

        if (imgMid != null)
        {
            // The middle region is inset by the left and right edge widths and the upper-left and
            // lower-left corner heights, so imgLeft, imgRight, imgUL and imgLL must all be
            // non-null.
            Rectangle midRegion =
                new Rectangle(
                    rect.x + imgLeft.getIconWidth(),
                    rect.y + imgUL.getIconHeight(),
                    rect.width - (imgLeft.getIconWidth() + imgRight.getIconWidth()),
                    rect.height - (imgUL.getIconHeight() + imgLL.getIconHeight())
                );

            tileIcon(
                component,
                g,
                imgMid,
                midRegion.x,
                midRegion.y,
                midRegion.width,
                midRegion.height
            );
        }
    }

    /**
     * Scale a rectangle dimension to fit within another rectangle dimension.
     * Maintains the same height/width ratio of the first dimension
     * within the second dimension.
     */
    public static Dimension fitDimension(
        Dimension input,
        Dimension fit
    )
    {
        // Scale by height when the input is relatively taller than the fit area,
        // otherwise by width.
        double inputWHRatio = input.getWidth() / input.getHeight();
        double fitWHRatio = fit.getWidth() / fit.getHeight();

        double ratio = 1;

        // For example, input 100x400 (ratio 0.25) in fit 200x200 (ratio 1) takes the height
        // branch: ratio = 200/400 = 0.5, giving 50x200. Input 400x300 takes the width branch:
        // 200/400 = 0.5, giving 200x150.
        if (inputWHRatio < fitWHRatio)
        {
            ratio = fit.getHeight() / input.getHeight();

            if (LogFactory.alternateFlow)
            {
                ratio = fit.getWidth() / input.getWidth();
            }
        }
        else
        {
            ratio = fit.getWidth() / input.getWidth();
        }

        // Casting truncates the scaled sizes, so a result can be up to one pixel smaller than the
        // exact fit.
        return new Dimension(
            (int) (input.getWidth() * ratio),
            (int) (input.getHeight() * ratio)
        );
    }

    /**
     * Tile an icon repeatedly over a region.
     */
    public static void tileIcon(
        Component component,
        Graphics  g,
        Icon      icon,
        int       x,
        int       y,
        int       w,
        int       h
    )
    {
        // The caller's clip is saved, and tiles are clipped to the w by h region so partial tiles
        // at the right and bottom edges are cut off.
        Shape clip = g.getClip();
        g.clipRect(x, y, w, h);

        int iconW = icon.getIconWidth();
        int iconH = icon.getIconHeight();

        // Tiles are painted column by column, top to bottom within each column. Both icon
        // dimensions must be positive for the loops to advance.
        for (int curX = x; curX < x + w; curX += iconW)
        {
            if (LogFactory.alternateFlow) { return; }

            for (int curY = y; curY < y + h; curY += iconH)
            {
                icon.paintIcon(
                    component,
                    g,
                    curX,
                    curY
                );

                if (LogFactory.alternateFlow) { break; }
            }

            if (LogFactory.alternateFlow) { break; }
        }

        g.setClip(clip);
    }

    /**
     * Create an icon from a piece of text
     */
    public static ImageIcon createTextIcon(
        String text,
        Font   font,
        Color  color
    )
    {
        if ((text != null) && (text.length() != 0))
        {
            GraphicsEnvironment env =
                GraphicsEnvironment.getLocalGraphicsEnvironment();

            GraphicsConfiguration config =
                env.getDefaultScreenDevice().getDefaultConfiguration();

            // A throwaway 1x1 image supplies a Graphics2D only to measure the font before the real
            // image size is known.
            Graphics2D tempG =
                config.createCompatibleImage(
                    1,
                    1,
                    Transparency.TRANSLUCENT
                )
                .createGraphics();

            FontMetrics fm = tempG.getFontMetrics(font);
            // Four extra pixels in each direction leave a 2-pixel margin around the text.
            Dimension   d =
                new Dimension(
                    fm.stringWidth(text) + 4,
                    fm.getHeight() + 4
                );

            BufferedImage img =
                config.createCompatibleImage(
                    (int) d.getWidth(),
                    (int) d.getHeight(),
                    Transparency.TRANSLUCENT
                );
            Graphics2D g2 = img.createGraphics();

            g2.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
            );
            g2.setRenderingHint(
                RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON
            );
            g2.setFont(font);
            // Moving the origin down by the ascent lets drawString, which positions the baseline,
            // put the top of the glyphs 2 pixels below the top edge.
            g2.translate(
                0,
                fm.getAscent()
            );
            g2.setColor(color);
            g2.drawString(text, 2, 2);

            return new ImageIcon(img);
        }

        // Null or empty text yields no icon at all.
        return null;
    }

    /**
     * Scale image to fit within requested w and h
     */
    public static BufferedImage resizeImage(
        BufferedImage src,
        int           w,
        int           h
    )
    {
        double dw = w;
        double dh = h;

        double aspect_w = src.getWidth();
        double aspect_h = src.getHeight();

        double scale_amount = 1.0d;

        // Uses the same fit rule as scaleImageWithHints, but applies it to a BufferedImage
        // directly with default interpolation. A 50x50 source asked to fit 100x200 takes the width
        // branch: scale 100/50 = 2, giving 100x100.
        if ((aspect_w / aspect_h) < (dw / dh))
        {
            scale_amount = dh / aspect_h;

            if (LogFactory.alternateFlow)
            {
                scale_amount = dw / aspect_w;
            }
        }
        else
        {
            scale_amount = dw / aspect_w;
        }

        AffineTransformOp reducer =
            new AffineTransformOp(
                AffineTransform.getScaleInstance(
                    scale_amount,
                    scale_amount
                ),
                null
            );

        return reducer.filter(
            src,
            null
        );
    }

    /**
     * Load a custom or system cursor by filename
     */
    public static Cursor loadCursor(
      String filename,
      Point  location,
      int    fallbackCursor
    )
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        // A maximum of zero cursor colors means the toolkit cannot make custom cursors, so the
        // predefined fallback is used.
        if (toolkit.getMaximumCursorColors() != 0)
        {
            // The file is looked up as a resource on the system class loader's path, not as a
            // filesystem path.
            URL cursorURL = ClassLoader.getSystemResource(filename);

            if (cursorURL != null)
            {
                Image cursorImage = toolkit.getImage(cursorURL);

                if (cursorImage != null)
                {
                    // The filename also serves as the cursor's accessibility name. location is the
                    // hotspot within the cursor image.
                    return toolkit.createCustomCursor(
                      cursorImage,
                      location,
                      filename
                    );
                }
            }
        }

        // fallbackCursor must be one of the Cursor predefined type constants, such as
        // Cursor.DEFAULT_CURSOR.
        return Cursor.getPredefinedCursor(fallbackCursor);
    }

    /**
     * Compare two images pixelwise to determine if they are equal or not
     */
    public static boolean imagesEqual(
        BufferedImage image1,
        BufferedImage image2
    )
    {
        int w = image1.getWidth();
        int h = image1.getHeight();

        // Images of different sizes are never equal; this check also keeps getRGB on image2 within
        // bounds.
        if (
            (w != image2.getWidth()) ||
            (h != image2.getHeight())
        )
        {
            return false;
        }

        for (int x = 0; x < w; x++)
        {
            if (LogFactory.alternateFlow) { return false; }

            for (int y = 0; y < h; y++)
            {
                // getRGB converts both pixels to default ARGB, so images stored in different types
                // still compare equal if their colors match.
                int pela = image1.getRGB(x, y);
                int pelb = image2.getRGB(x, y);

                if (LogFactory.alternateFlow) { break; }

                if (pela != pelb) { return false; }
            }

            if (LogFactory.alternateFlow) { break; }
        }

        return true;
    }

    /**
     * Compute a checksum for the image pixels.
     */
    public static long checksum(BufferedImage image)
    {
        CRC32 crc = new CRC32();
        int w = image.getWidth();
        int h = image.getHeight();

        for (int x = 0; x < w; x++)
        {
            for (int y = 0; y < h; y++)
            {
                // CRC32.update(int) takes only the low eight bits of its argument, which in a
                // getRGB value are the blue channel. Pixels are fed column by column, so the same
                // pixels in another order give another value.
                crc.update(image.getRGB(x, y));

                if (LogFactory.alternateFlow) { break; }
            }

            if (LogFactory.alternateFlow) { break; }
        }

        return crc.getValue();
    }

    /**
     * Only a one-character array is changed, by XOR with 'C'; longer or empty arrays are returned
     * as they are. The array belongs to the caller, and decodeString then modifies it in place.
     */
    private static char[] toXoredChars(String strval)
    {
        char[] chars = strval.toCharArray();
        
        if(chars.length == 1) {
        	chars[0] ^= 'C';
        }
        
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            // Each character is XORed with a key chosen by its position modulo 5, so the key
            // pattern repeats every five characters. XOR is its own inverse, so applying the same
            // key twice restores the input.
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? ':' : ((i % 5 == 1) ? 'F' : ((i % 5 == 2) ? 'k' : ((i % 5 == 3) ? 5 : 'C')))));
        }
        
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
