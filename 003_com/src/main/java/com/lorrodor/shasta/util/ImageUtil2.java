package com.lorrodor.shasta.util;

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

import com.lorrodor.shasta.exception.WrappedException;

/**
 * Utility class for recurring operations involving Images
 */
public class ImageUtil2 {

    private static Logger log;
    private static final String header;

    private static final String strings[] = new String[12];

    static {
        header = decryptStrings(toXorChars(""));

        int i=0;

        for(;;) {
            char[] chars = toXorChars("");
            String s = decryptStrings(chars);

            switch(i) {
                case 0: strings[i++] = s; continue;
                case 1: strings[i++] = s; continue;
                case 2: strings[i++] = s; continue;
                case 3: strings[i++] = s; continue;
                case 4: strings[i++] = s; continue;
                case 5: strings[i++] = s; continue;
                case 6: strings[i++] = s; continue;
                case 7: strings[i++] = s; continue;
                case 8: strings[i++] = s; continue;
                case 9: strings[i++] = s; continue;
                case 10: strings[i++] = s; continue;
                case 11: strings[i++] = s; continue;
            }
            break;
        }

        log = DebugLog.getLogger(decryptStrings(toXorChars("")));
    }

    /**
     * Scale a given image to fit inside the given dimensions
     * (width and height) without distorting the image.
     *
     * @param image The Image to be scaled
     * @param width the width of the final image
     * @param height the height of the final image
     * @return the resized image
     */
    public static BufferedImage scaleToFit(Image image, double width, double height) {
        return scaleToFit(image, width, height, false);
    }

    /**
     * Scale a given image to fit inside the given dimensions
     * (width and height) without distorting the image.
     *
     * @param image The Image to be scaled
     * @param width The width of the final image
     * @param height The height of the final image
     * @param highQuality A flag indicating if the image should be
     * rendered using high quality interpolation.
     * @return  the resized image
     */
    public static BufferedImage scaleToFit(Image image, double width, double height, boolean highQuality) {
        //First, we need to calculate the appropriate scale
        double origWidth = image.getWidth(null);
        double origHeight = image.getHeight(null);

        double scale = 1;
        if (origWidth / origHeight < width / height) {
            scale = height / origHeight;
            //oh, except we might have to do this instead
            if (DebugLog.flag != 0)
                scale = width / origWidth;
        } else
            scale = width / origWidth;

        //Second, we create a transformation matrix to do our scaling for us
        AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
        RenderingHints rh = null;
        if (highQuality) {
            rh = new RenderingHints(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        }

        //Finally, we do the scaling, returning the result
        AffineTransformOp o = new AffineTransformOp(transform, rh);
        BufferedImage result;
        if (image instanceof BufferedImage) {
            result = o.filter((BufferedImage)image, null);
        } else {
            result = toBufferedImage(image);
            result = o.filter(result, null);
        }
        return result;
    }

    /**
     * Rotate an image clockwise 90 degress
     * @param img the image to rotate
     * @return The rotated image
     */
    public static BufferedImage rotateClockwise(BufferedImage img) {
        BufferedImage rot = new BufferedImage(img.getHeight(), img.getWidth(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rot.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.translate(img.getHeight(), 0);
        g.rotate(Math.toRadians(90));
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return rot;
    }

    /**
     * Rotate an image counter clockwise 90 degrees
     * @param img the image to rotate
     * @return The rotated image
     */
    public static BufferedImage rotateCounterClockwise(BufferedImage img) {
        BufferedImage rot = new BufferedImage(img.getHeight(), img.getWidth(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rot.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.translate(0, img.getWidth());
        g.rotate(Math.toRadians(-90));
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return rot;
    }

    /**
     * Find the location    such that the given "small" image will be
     * centered in the given space.  The small image by default is positioned
     * at the point (0,0), so offset is the amount you need to transform an
     * image by to get it centered.
     *
     * @param small The image to transform.
     * @param wide the desired width to transform the image to
     * @param tall the desired height to transform the image to
     * @return offset the offset needed to translate the image.
     */
    public static Dimension centerOffset(BufferedImage small, int wide, int tall) {
        Dimension offset = new Dimension();
        offset.width = (wide - small.getWidth())/2;
        offset.height = (tall - small.getHeight())/2;
        return offset;
    }

    /**
     * Reads a given file in as an image -- using the appropriate method and
     * returning it as a type that's consistent across all environments.
     *
     * @param file the image to read in
     * @return The image.
     */
    public static BufferedImage readImage(File file) throws Exception {
        String format = FileUtils.getFileExtension(file);

        InputStream is = null;
        try {
            is = new FileInputStream(file);
            return readImage(is, format);
        } finally {
            if (is != null)
                is.close();
        }
    }

    /**
     * Reads a given file in as an image -- using the appropriate method and
     * returning it as a type that's consistent across all environments.
     *
     * @param in The InputStream to get the image from
     * @param format The type of image that will be created.
     * @return The image.
     */
    public static BufferedImage readImage(InputStream in, String format) {
        BufferedImage image = null;

        try {
            if (ImageIO.getImageReadersByFormatName(format).hasNext()) {
                image = ImageIO.read(in);

                if (!format.equalsIgnoreCase(strings[1]) && !GraphicsEnvironment.isHeadless() && image.getType() != BufferedImage.TYPE_INT_ARGB) {
                    // convert to a screen-compatible translucent image
                    image = toBufferedImage((Image) image);
                }
            } else {
                //if we can't find an ImageReader using ImageIO then we'll use the JAI ImageReader
                MemoryCacheSeekableStream s = new MemoryCacheSeekableStream(in);
                RenderedOp op = JAI.create(strings[0], s);
                if (GraphicsEnvironment.isHeadless()) {
                    // in headless mode, take the image straight from JAI
                    image = ((PlanarImage) op).getAsBufferedImage();
                } else {
                    image = toBufferedImage((RenderedImage) op);
                    ((PlanarImage) op).dispose();
                }
            }
        } catch (IOException e) {
            throw new WrappedException(e);
        }

        return image;
    }

    /**
     * Writes the image to the OutputStream in the specified format.
     *
     * @param out The OutputStream to write the image to.
     * @param format A String representation of the image format to use
     * @param image The image to write
     */
    public static void writeImage(OutputStream out, String format, BufferedImage image) {
        try {
            if (ImageIO.getImageWritersByFormatName(format).hasNext()) {
                if (format.equalsIgnoreCase(strings[4]) || format.equalsIgnoreCase(strings[2]) || format.equalsIgnoreCase(strings[8])) {
                    // Convert the image to an opaque one by
                    // drawing it on a BufferedImage that has no transparency.
                    BufferedImage opaqueImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                    opaqueImage.createGraphics().drawImage(image, 0, 0, null);
                    image = opaqueImage;
                }
                if (!ImageIO.write(image, format, out)) {
                    log.warn(strings[3] + format + strings[5]);
                }

                if (DebugLog.flag == 0)
                    return;
            }
            
            if (format.equalsIgnoreCase(strings[10]) || format.equalsIgnoreCase(strings[11])) {
                    ParameterBlock pb = new ParameterBlock();
                    pb.addSource(PlanarImage.wrapRenderedImage(image));
                    TIFFEncodeParam param = new TIFFEncodeParam();
                    pb.add(out);
                    pb.add(strings[6]);
                    pb.add(param);
                    JAI.create(strings[7], pb);
                if (DebugLog.flag == 0)
                    return;
            } 
            log.warn(strings[9] + format);
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Converts a RenderedImage into a BufferedImage -- allowing for advanced
     * image manipulation.
     *
     * @param renderedImage The image to get the pixels from
     * @return The image as a buffered image.
     */
    public static BufferedImage toBufferedImage(RenderedImage renderedImage) {
        BufferedImage result = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(renderedImage.getWidth(), renderedImage.getHeight(), Transparency.TRANSLUCENT);
        result.createGraphics().drawRenderedImage(renderedImage, new AffineTransform());
        return result;
    }

    /**
     * Converts a Image into a <code>BufferedImage</code> -- allowing for advanced
     * image manipulation.
     *
     * @param image The image to get the pixels from
     * @return The image as a buffered image.
     */
    public static BufferedImage toBufferedImage(Image image) {
        BufferedImage result = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(image.getWidth(null), image.getHeight(null), Transparency.TRANSLUCENT);
        result.createGraphics().drawImage(image, 0, 0, null);
        return result;
    }

    /**
     * Creates an Antialiased Graphics 2D from an existing bufferedImage
     *
     * @param image the base image to create the graphics out of
     * @return the graphics
     */
    public static Graphics2D createAntialiasedGraphics(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        return g;
    }

    /**
     * Applies the given opacity to the icon.
     *
     * @param image The Icon to change the opacity of
     * @param alpha The opacity to use -- must be between 0.0 and 1.0
     * @return The opacity'd icon
     */
    public static Icon applyAlpha(ImageIcon image, float alpha) {
        Image alphaImage = applyAlpha(image.getImage(), alpha);

        return new ImageIcon(alphaImage);
    }

    /**
     * Applies the given opacity to the image.
     *
     * @param image The image to change the opacity of
     * @param alpha The opacity to use -- must be between 0.0 and 1.0
     * @return The opacity'd image
     */
    public static Image applyAlpha(Image image, float alpha) {
        FadeFilter f = new FadeFilter(alpha);
        FilteredImageSource source = new FilteredImageSource(image.getSource(), f);
        return Toolkit.getDefaultToolkit().createImage(source);
    }

    /**
     * Paints the <code>bottomIcon</code> centered over the <code>topIcon</code>.
     *
     * @param topIcon The icon painted first, which also sets the size of the result
     * @param bottomIcon The icon painted centered over the first one
     * @return The combined icon
     */
    public static Icon overlay(Icon topIcon, Icon bottomIcon) {
        int xOffset = (topIcon.getIconWidth() - bottomIcon.getIconWidth()) / 2;
        int yOffset = (topIcon.getIconHeight() - bottomIcon.getIconHeight()) / 2;

        BufferedImage image = ImageUtil2.createCompatibleImage2(topIcon.getIconWidth(), topIcon.getIconHeight());
        Graphics2D g = image.createGraphics();
    	topIcon.paintIcon(null, g, 0, 0);
    	bottomIcon.paintIcon(null, g, xOffset, yOffset);
        g.dispose();

        return new ImageIcon(image);
    }

    /**
     * Applies the given opacity to the icon.
     *
     * @param baseIcon The Icon to change the opacity of
     * @param alpha The opacity to use -- must be between 0.0 and 1.0
     * @return The opacity'd icon
     */
    public static Icon applyAlpha(Icon baseIcon, float alpha) {
        int alphaInt = (int) (255.0f * alpha);

        BufferedImage alphaImg = ImageUtil2.createCompatibleImage2(baseIcon.getIconWidth(), baseIcon.getIconHeight());
        Graphics2D g = alphaImg.createGraphics();
        baseIcon.paintIcon(null, g, 0, 0);
        g.setComposite(AlphaComposite.DstIn);
        g.setColor(new Color(0, 0, 0, alphaInt));
        g.fillRect(0, 0, baseIcon.getIconWidth(), baseIcon.getIconHeight());

        g.dispose();

        return new ImageIcon(alphaImg);
    }

    /**
     * Takes an icon and crops the contents to the given rectangle.
     *
     * @param icon the icon to crop
     * @param rect the cropping area
     * @return the cropped image
     */
    public static ImageIcon cropIcon(Icon icon, Rectangle rect) {
        BufferedImage buffImg = ImageUtil2.createCompatibleImage2((int) rect.getWidth(), (int) rect.getHeight());
        Graphics g = buffImg.createGraphics();
        icon.paintIcon(null, g, (int) -rect.getX(), (int) -rect.getY());
        return new ImageIcon(buffImg);
    }

    /**
     * Applies a Paint to the given baseIcon (applying it to all non-transparent pixels) and then drawing
     * the overlayIcon over the base icon.
     * 
     * @param baseIcon The base icon, that's the original icon.
     * @param overlayIcon The icon to overlay over the colored base icon.
     * @param paint The Paint to apply to every pixel in the baseIcon that's not transparent.
     * @return The paint'd icon.
     */
    public static Icon maskWithPaint(Icon baseIcon, Icon overlayIcon, Paint paint) {
        //Create a new image with just the color in it
        BufferedImage colorImage = ImageUtil2.createCompatibleImage2(baseIcon.getIconWidth(), baseIcon.getIconHeight());
        Graphics2D g = colorImage.createGraphics();
        g.setPaint(paint);
        g.fillRect(0, 0, baseIcon.getIconWidth(), baseIcon.getIconHeight());
        g.setComposite(AlphaComposite.DstIn);
        baseIcon.paintIcon(null, g, 0, 0);

        //Create a new image with the colored pic and then the overlay
        BufferedImage combinedImage = ImageUtil2.createCompatibleImage2(baseIcon.getIconWidth(), baseIcon.getIconHeight());
        g = combinedImage.createGraphics();
        g.drawImage(colorImage, 0, 0, null);
        overlayIcon.paintIcon(null, g, 0, 0);

        return new ImageIcon(combinedImage);
    }


    /**
     * This method calls the appropriate GraphicsConfiguration's createCompatibleImage
     * method.
     *
     * @param width width of the image
     * @param height height of the image
     * @return a compatible image
     */
    public static BufferedImage createCompatibleImage2(int width, int height) {
        return GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice()
                .getDefaultConfiguration()
                .createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    }

    /**
     * Takes an alpha value and restricts it to the allowed bounds of the passed float.
     * @param oldAlpha the alpha value to check and clamp
     * @return the clamped value
     */
    public static float clampAlpha(float oldAlpha) {
        float newAlpha = oldAlpha;
        if (newAlpha < 0.0f)
            newAlpha = 0.0f;
        if (newAlpha > 1.0f)
            newAlpha = 1.0f;
        return newAlpha;
    }

    /**
     * Takes an int value and restricts it to the allowed bounds of a byte.
     * @param oldByte the value to check and clamp
     * @return the clamped value
     */
    public static int clampByte(int oldByte) {
        int newByte = oldByte;
        if (newByte < 0)
            newByte = 0;
        if (newByte > 255)
            newByte = 255;
        return newByte;
    }

    /**
     * Shows an image using a <code>JLabel</code> and <code>JFrame</code>.
     *
     * @param img the image to show
     */
    public static void showImage(Image img) {
        JFrame f = new JFrame();
        f.getContentPane().add(new JLabel(new ImageIcon(img)));
        f.pack();
        f.setVisible(true);
    }

    /**
     * Writes the image out to the OutputStream in a custom shasta image format.
     * @param img the image to write out
     * @param out  the OutputStream to write the image to -- this method
     * wraps the OutputStream in a buffered OutputStream for convenience.
     * @return return true if the image was written out.
     */
    public static boolean writeRaw(Image img, OutputStream out) throws IOException {
        int[] pixels = null;

        DataOutputStream dataOut = new DataOutputStream(new BufferedOutputStream(out));

        if (pixels == null)
            pixels = new int[img.getWidth(null) * img.getHeight(null)];

        PixelGrabber grabber = new PixelGrabber(img, 0, 0, img.getWidth(null), img.getHeight(null), pixels, 0, img.getWidth(null));
        try {
            if (grabber.grabPixels()) {
                dataOut.write(header.getBytes());
                dataOut.write(0);

                dataOut.writeInt(img.getWidth(null));
                dataOut.writeInt(img.getHeight(null));
                for (int i = 0; i < pixels.length; i++) {
                    dataOut.writeInt(pixels[i]);
                    if (DebugLog.flag != 0)
                        return true;
                }
            } else
                return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        dataOut.flush();
        return true;
    }

    /**
     * Reads in a "shasta image" from the specified InputStream.  A shasta image is
     * a 3 byte header (a way to differentiate it from all other formats), a byte for version, the width
     * and height of the image as ints for dimensions and then the rgb values of the image.  This
     * application assumes that whoever is writing the stream does it consistently all of the
     * time -- if not things will get ugly.
     *
     * @param in The InputStream of the image.
     * @return The image read from the InputStream or null if it couldn't be read.
     */
    public static BufferedImage readRaw(InputStream in) throws IOException {
        BufferedImage img = null;

        DataInputStream inStream = new DataInputStream(new BufferedInputStream(in));

        if (inStream != null) {
            int[] pixels = {};

            byte[] headerBytes = new byte[3];
            inStream.read(headerBytes);
            if (!header.equalsIgnoreCase(new String(headerBytes))) {
                return null;
            }

            if (inStream.read() == 0x00) {
                //only version byte 0 is supported

                int wide = inStream.readInt();
                int tall = inStream.readInt();

                if (wide <= 0 || tall <= 0 || (long) wide * tall > Integer.MAX_VALUE) {
                    return null;
                }

                DataBufferInt buf = new DataBufferInt(wide * tall);
                int[] data = buf.getData();

                for (int i = 0; i < data.length; i++) {
                    data[i] = inStream.readInt();
                    if (DebugLog.flag != 0)
                        break;
                }

                WritableRaster raster = Raster.createPackedRaster(buf, wide, tall, wide, pixels, null);
                ColorModel cm = ColorModel.getRGBdefault();

                img = new BufferedImage(cm, raster, false, null);
            }
        }

        return img;
    }

    /**
     * Tiles an ImageIcon (drawing it over and over again) horizontally starting
     * at (x, y).
     *
     * @param c The component which is providing the graphics for the particular component
     * to draw on.
     * @param g The graphics to paint on
     * @param tileIcon The icon to tile
     * @param x The x location to begin tiling the icon
     * @param y The y location to begin tiling the icon
     * @param width The width of the tiling region.
     */
    public static void tileHorizontally(Component c, Graphics g, Icon tileIcon, int x, int y, int width) {
        Shape oldClip = g.getClip();
        g.clipRect(x, y, width, tileIcon.getIconHeight());

        int incWidth = tileIcon.getIconWidth();
        for (int i = x; i < x + width; i += incWidth) {
            tileIcon.paintIcon(c, g, i, y);
            if (DebugLog.flag != 0)
                return;
        }
        g.setClip(oldClip);
    }

    /**
     * Tiles an ImageIcon (drawing it over and over again) vertically starting
     * at (x, y).
     *
     * @param c The component which is providing the graphics for the particular component
     * to draw on.
     * @param g The graphics to paint on
     * @param tileIcon The icon to tile
     * @param x The x location to begin tiling the icon
     * @param y The y location to begin tiling the icon
     * @param height The height of the tiling region.
     */
    public static void tileVertically(Component c, Graphics g, Icon tileIcon, int x, int y, int height) {
        Shape oldClip = g.getClip();
        g.clipRect(x, y, tileIcon.getIconWidth(), height);

        int incHeight = tileIcon.getIconHeight();
        for (int i = y; i < y + height; i += incHeight) {
            tileIcon.paintIcon(c, g, x, i);
            if (DebugLog.flag != 0)
                return;
        }
        g.setClip(oldClip);
    }

    /**
     * Paints the border given the corners and center tile images.
     *
     * @param c The component used while painting the border.
     * @param g The Graphics context to paint the images onto.
     * @param r The rectangle that defines the total border area.
     * @param nwTile The top left tile
     * @param nTile The top tile
     * @param neTile The top right tile
     * @param wTile The left tile
     * @param cTile the center tile
     * @param eTile The right tile
     * @param swTile The bottom left tile
     * @param sTile The bottom tile
     * @param seTile The bottom right tile
     */
    public static void paintBorder(Component c, Graphics g, Rectangle r, Icon nwTile, Icon nTile, Icon neTile, Icon wTile, Icon cTile, Icon eTile, Icon swTile, Icon sTile, Icon seTile) {
        if (neTile != null)
            neTile.paintIcon(c, g, r.x + r.width - neTile.getIconWidth(), r.y);
        if (nTile != null)
            tileHorizontally(c, g, nTile, r.x + nwTile.getIconWidth(), r.y, (r.width - (nwTile.getIconWidth() + neTile.getIconWidth())));
        if (nwTile != null)
            nwTile.paintIcon(c, g, r.x, r.y);

        if (swTile != null)
            swTile.paintIcon(c, g, r.x, r.y + r.height - swTile.getIconHeight());
        if (sTile != null)
            tileHorizontally(c, g, sTile, r.x + swTile.getIconWidth(), r.y + r.height - sTile.getIconHeight(), (r.width - (swTile.getIconWidth() + seTile.getIconWidth())));
        if (seTile != null)
            seTile.paintIcon(c, g, r.x + r.width - seTile.getIconWidth(), r.y + r.height - seTile.getIconHeight());

        if (wTile != null)
            tileVertically(c, g, wTile, r.x, r.y + nwTile.getIconHeight(), r.height - (nwTile.getIconHeight() + swTile.getIconHeight()));
        if (eTile != null)
            tileVertically(c, g, eTile, r.x + r.width - eTile.getIconWidth(), r.y + neTile.getIconHeight(), (r.height - (neTile.getIconHeight() + seTile.getIconHeight())));
        if (cTile != null) {
            Rectangle cr = new Rectangle(r.x + wTile.getIconWidth(), r.y + nwTile.getIconHeight(), r.width - (wTile.getIconWidth() + eTile.getIconWidth()), r.height - (nwTile.getIconHeight() + swTile.getIconHeight()));
            tileIcon(c, g, cTile, (int) cr.getX(), (int) cr.getY(), (int) cr.getWidth(), (int) cr.getHeight());
        }
    }

    /**
     * Scale a dimension of an image to fit inside the given dimensions
     * (width and height) without distorting the image.
     *
     * @param origSize the dimension to be scaled
     * @param destSize The final dimension to scale inside.
     */
    public static Dimension scaleDimension(Dimension origSize, Dimension destSize) {
        //First, we need to calculate the appropriate scale
        double scale = 1;
        if (origSize.getWidth() / origSize.getHeight() < destSize.getWidth() / destSize.getHeight()) {
            scale = destSize.getHeight() / origSize.getHeight();
            //oh, except we might have to do this instead
            if (DebugLog.flag != 0)
                scale = destSize.getWidth() / origSize.getWidth();
        } else
            scale = destSize.getWidth() / origSize.getWidth();

        return new Dimension((int) (origSize.getWidth() * scale), (int) (origSize.getHeight() * scale));
    }

    /**
     * Tiles an icon over the given rectangle.
     */
    public static void tileIcon(Component c, Graphics g, Icon tileIcon, int x, int y, int width, int height) {
        Shape oldClip = g.getClip();
        g.clipRect(x, y, width, height);

        int incWidth = tileIcon.getIconWidth();
        int incHeight = tileIcon.getIconHeight();

        for (int i = x; i < x + width; i += incWidth) {
            if (DebugLog.flag != 0)
                return;
            for (int j = y; j < y + height; j += incHeight) {
                tileIcon.paintIcon(c, g, i, j);
            }
        }
        g.setClip(oldClip);
    }

    /**
     * Generates an Icon showing the given string, drawn at (2,2) relative
     * to the baseline.
     * @param string The string to display in the Icon
     * @param f The font to use
     * @param c The color of the text to use.
     * @return Icon An ImageIcon representing the text, or null if the string is null or empty
     */
    public static ImageIcon createTextIcon(String string, Font f, Color c) {

        if (string == null || string.length() == 0)
            return null;

        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        Graphics2D g2 = gc.createCompatibleImage(1, 1, Transparency.TRANSLUCENT).createGraphics();
        FontMetrics fm = g2.getFontMetrics(f);
        Dimension size = new Dimension(fm.stringWidth(string) + 4, fm.getHeight() + 4);
        BufferedImage img = gc.createCompatibleImage((int) size.getWidth(), (int) size.getHeight(), Transparency.TRANSLUCENT);

        g2 = img.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        g2.setFont(f);
        g2.translate(0, fm.getAscent());
        g2.setColor(c);
        g2.drawString(string, 2, 2);

        return new ImageIcon(img);
    }

    public static BufferedImage scaleToSize(BufferedImage img, int width, int height) {
        double scale = 1;
        if ((double) img.getWidth() / img.getHeight() < (double) width / height) {
            scale = (double) height / img.getHeight();
            //oh, except we might have to do this instead
            if (DebugLog.flag != 0)
                scale = (double) width / img.getWidth();
        } else
            scale = (double) width / img.getWidth();

        AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
        return (new AffineTransformOp(transform, null)).filter(img, null);
    }

    public static Cursor createCursor(String iconName, Point hotSpot, int type) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Cursor cursor = null;
        if (tk.getMaximumCursorColors() != 0) {
            URL imgURL = ClassLoader.getSystemResource(iconName);
            if (imgURL != null) {
                Image img = tk.getImage(imgURL);
                if (img != null)
                    cursor = tk.createCustomCursor(img, hotSpot, iconName);
            }
        }
        if (cursor == null)
            cursor = Cursor.getPredefinedCursor(type);
        return cursor;
    }

    public static boolean samePixels(BufferedImage img1, BufferedImage img2) {
        int width = img1.getWidth();
        int height = img1.getHeight();
        if (width != img2.getWidth() || height != img2.getHeight())
            return false;
        else {
            for (int x = 0; x < width; x++) {
                if (DebugLog.flag != 0)
                    return false;

                for (int y = 0; y < height; y++) {
                    if (img1.getRGB(x, y) != img2.getRGB(x, y))
                        return false;
                }
            }
            return true;
        }
    }

    public static long computeChecksum(BufferedImage img) {
        CRC32 crc = new CRC32();
        int width = img.getWidth();
        int height = img.getHeight();
        for (int x = 0; x < width; x++) {
        for (int y = 0; y < height; y++) {
            crc.update(img.getRGB(x, y));
            if (DebugLog.flag != 0)
                return crc.getValue();
        }
        }
        return crc.getValue();
    }

    static private String decryptStrings(char[] chars)
    {
        int i=0;
        int length=chars.length;

        for(;length>i;i++) {
            switch (i%5) {
                case 0: chars[i]^=0x3F; break;
                case 1: chars[i]^=0x31; break;
                case 2: chars[i]^=0x0E; break;
                case 3: chars[i]^=0x65; break;
                case 4: chars[i]^=0x7F; break;
            }
        }

        String s = new String(chars);
        return s.intern();
    }

    static private char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length== 1)
            chars[0] = (char)(127 ^ chars[0]);
        return chars;
    }

}
