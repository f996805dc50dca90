/*
 * Static helpers for java.awt images and Swing icons: fitting and rotating images, reading and
 * writing encoded images, fading and compositing icons, tiling icons over a rectangle, and a raw
 * ARGB stream format. Reading and writing go through ImageIO when it has a reader or writer for
 * the format name, and through JAI operations otherwise; the operation names, format names and log
 * messages come from the strings table that the static initializer fills at class load. Many
 * helpers draw into translucent images made for the default screen configuration, so they need a
 * non-headless environment; readImage checks for headless mode before converting. writeRawImage
 * and readRawImage share the magic header and the layout, so they must change together.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.exception.WrappedException;
import com.sun.media.jai.codec.MemoryCacheSeekableStream;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class ImageUtils {

    /**
     * Passes highQuality false, so the transform op gets no rendering hints.
     */
    public static BufferedImage scaleToFit(Image image, double w, double h) {
        return scaleToFit(image, w, h, false);
    }

    public static BufferedImage scaleToFit(
        Image image, double w, double h, boolean highQuality) {
        // Works out one uniform scale that fits the image inside w by h while keeping its aspect
        // ratio. Example: a 400x200 image (IR 2.0) in a 100x100 box (OR 1.0) takes the else
        // branch, scale = 100/400 = 0.25, giving 100x50. A 200x400 image (IR 0.5) gets scale =
        // 100/400 = 0.25, giving 50x100. The image must be loaded, since getWidth(null) returns -1
        // while the size is unknown.
        double iw = image.getWidth(null);
        double ih = image.getHeight(null);
        double IR = iw / ih;
        double OR = w / h;
        double scale = 1.0;
        if (IR < OR) {
            scale = h / ih;
        } else {
            scale = w / iw;
        }
        // With null hints AffineTransformOp falls back to nearest-neighbour interpolation; the
        // quality set asks for bilinear.
        RenderingHints hints = null;
        if (highQuality) {
            hints = new RenderingHints(RenderingHints.KEY_COLOR_RENDERING,
                                       RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            hints.put(RenderingHints.KEY_RENDERING,
                      RenderingHints.VALUE_RENDER_QUALITY);
            hints.put(RenderingHints.KEY_ANTIALIASING,
                      RenderingHints.VALUE_ANTIALIAS_ON);
            hints.put(RenderingHints.KEY_INTERPOLATION,
                      RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        }
        AffineTransformOp op = new AffineTransformOp(AffineTransform.
            getScaleInstance(scale, scale), hints);

        // A null destination makes filter allocate a new image. A non-BufferedImage source is
        // first copied through toBufferedImage, which needs a screen device.
        return (image instanceof BufferedImage)
            ? op.filter( (BufferedImage) image, null)
            : op.filter( toBufferedImage(image), null);
    }

    /**
     * Rotates 90 degrees clockwise into a TYPE_INT_RGB image with width and height swapped, so any
     * alpha is lost. Translating by the source height and then rotating +90 maps source (x,y) to
     * (H-y, x). Example: for a 300x100 source the destination is 100x300, and source (0,0) lands
     * at (100,0), the destination's top-right corner.
     */
    public static BufferedImage rotateRight(BufferedImage src) {
        BufferedImage dest = new BufferedImage( src.getHeight(),
                                               src.getWidth(),
                                               BufferedImage.TYPE_INT_RGB);

        Graphics2D graphics2D = dest.createGraphics();
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        graphics2D.translate( (src.getHeight()), 0);
        graphics2D.rotate(Math.toRadians(90));
        graphics2D.drawImage(src, 0, 0, null);
        graphics2D.dispose();

        return dest;
    }

    /**
     * Counter-clockwise twin of rotateRight: translating by the source width and then rotating -90
     * maps source (x,y) to (y, W-x). Example: for a 300x100 source, source (0,0) lands at (0,300),
     * the bottom-left corner of the 100x300 destination.
     */
    public static BufferedImage rotateLeft(BufferedImage src) {
        BufferedImage dest = new BufferedImage( src.getHeight(),
            src.getWidth(),
            BufferedImage.TYPE_INT_RGB);

        Graphics2D graphics2D = dest.createGraphics();
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        graphics2D.translate(0, (src.getWidth()));
        graphics2D.rotate(Math.toRadians( -90));
        graphics2D.drawImage(src, 0, 0, null);
        graphics2D.dispose();

        return dest;
    }

    /**
     * Gives the top-left offset that centres the image in a w by h area. Integer division
     * truncates, so a 50-wide image in 101 pixels gets x = 25. The offset is negative when the
     * image is larger than the area.
     */
    public static java.awt.Dimension centerOffset(
        BufferedImage image, int w, int h) {
        java.awt.Dimension dim = new java.awt.Dimension();
        dim.width = ( (w - image.getWidth())) / 2;
        dim.height = ( (h - image.getHeight())) / 2;
        return dim;
    }

    /**
     * The format name is the file's extension, and the stream is closed in finally even when
     * decoding throws.
     */
    public static BufferedImage readImage(java.io.File file) throws Exception {
        InputStream in = new java.io.FileInputStream(file);
        try {
            return readImage(in, FileUtils.getExtension(file.getPath()));
        } finally {
            in.close();
        }
    }

    public static BufferedImage readImage(java.io.InputStream in, String extension) {
        try {
            BufferedImage image;
            // The registry only chooses the path. When any reader exists for the extension,
            // ImageIO.read picks a reader by sniffing the stream content, not by the extension.
            Iterator readers = ImageIO.getImageReadersByFormatName(extension);
            if (readers.hasNext()) {
                image = ImageIO.read(in);

                // With a display, any image that is not TYPE_INT_ARGB is redrawn into a
                // screen-compatible translucent image. Headless, it is returned as decoded,
                // because toBufferedImage needs a screen device.
                if (!GraphicsEnvironment.isHeadless()) {
                    if (image.getType() != BufferedImage.TYPE_INT_ARGB) {
                        image = toBufferedImage((Image) image);
                    }
                }

            } else {
                // JAI decoding needs a seekable source, so the plain stream is wrapped in one that
                // caches the bytes it has read in memory.
                SeekableStream stream = new MemoryCacheSeekableStream(in);
                RenderedOp op = JAI.create(strings[10], stream);

                // Headless, getAsBufferedImage renders the op without a screen device. Otherwise
                // the op is copied through toBufferedImage and then disposed so that it frees its
                // resources.
                if (GraphicsEnvironment.isHeadless()) {
                    image = ((PlanarImage)op).getAsBufferedImage();
                }
                else {
                    image = toBufferedImage(op);
                    ((PlanarImage)op).dispose();
                }
            }
            return image;
        } catch (IOException ex) {
            // I/O failures are rethrown unchecked, so callers need not declare IOException.
            throw new WrappedException(ex);
        }
    }

    public static void writeImage(java.io.OutputStream out,
                                  String format, BufferedImage image) {
        try {
            // The ImageIO path is used whenever a writer is registered for the format name. Three
            // format names from the table first get the image redrawn onto a TYPE_INT_RGB copy.
            // That copy starts all black, so translucent pixels are blended over black.
            if (ImageIO.getImageWritersByFormatName(format).hasNext()) {
                //convert to rgb
                if (format.equalsIgnoreCase(strings[9]) ||
                    format.equalsIgnoreCase(strings[6]) ||
                    format.equalsIgnoreCase(strings[0])) {
                    BufferedImage dst = new BufferedImage(image.getWidth(),
                        image.getHeight(), BufferedImage.TYPE_INT_RGB);
                    dst.createGraphics().drawImage(image, 0, 0, null);
                    image = dst;
                }
                // ImageIO.write returns false when no writer accepts the image; that case only
                // logs a warning and writes nothing. The stream is neither flushed nor closed
                // here, so the caller still owns it.
                if (!ImageIO.write(image, format, out)) {
                    logger.warn(strings[5] +
                                format + strings[4]);
                }
            } else if (format.equalsIgnoreCase(strings[7]) ||
                         format.equalsIgnoreCase(strings[2])) {
                // For two further format names with no ImageIO writer, a JAI operation gets the
                // image as source, then the output stream, a format name from the table and
                // default TIFF encode parameters, in that order.
                ParameterBlock pb = new ParameterBlock();
                pb.addSource(PlanarImage.wrapRenderedImage(image));
                TIFFEncodeParam param = new TIFFEncodeParam();
                pb.add(out);
                pb.add(strings[8]);
                pb.add(param);
                RenderedOp op = JAI.create(strings[3], pb);
            }
            else {
                // Any other format is only logged; nothing reaches the stream.
                logger.warn(strings[1] + format);
            }
        } catch (IOException ex) {
            throw new WrappedException(ex);
        }
    }





    /**
     * Copies a rendered image 1:1 at the origin into a translucent image compatible with the
     * default screen. getDefaultScreenDevice throws HeadlessException when there is no display.
     */
    public static BufferedImage toBufferedImage(RenderedImage src) {
        java.awt.GraphicsConfiguration gc = GraphicsEnvironment.
            getLocalGraphicsEnvironment().
            getDefaultScreenDevice().getDefaultConfiguration();
        BufferedImage image = gc.createCompatibleImage(src.getWidth(),
            src.getHeight(), Transparency.TRANSLUCENT);
        image.createGraphics().drawRenderedImage(src, new AffineTransform());
        return image;
    }


    /**
     * Same copy for an AWT Image. Its size is read with a null observer, so the source must
     * already be loaded.
     */
    public static BufferedImage toBufferedImage(Image src) {
        java.awt.GraphicsConfiguration gc = GraphicsEnvironment.
            getLocalGraphicsEnvironment().
            getDefaultScreenDevice().getDefaultConfiguration();
        BufferedImage image = gc.createCompatibleImage(src.getWidth(null),
            src.getHeight(null), Transparency.TRANSLUCENT);
        image.createGraphics().drawImage(src, 0, 0, null);
        return image;
    }

    /**
     * Returns a new Graphics2D with antialiasing, text antialiasing, quality rendering and
     * fractional metrics turned on; the caller must dispose it.
     */
    public static Graphics2D antialiasedGraphics(BufferedImage image) {
        Graphics2D g2d = image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                             RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                             RenderingHints.VALUE_RENDER_QUALITY);

        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                             RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        return g2d;
    }


    /**
     * Wraps the faded image in a new ImageIcon, so the input icon is left unchanged.
     */
    public static Icon applyAlpha(ImageIcon icon, float alpha) {
        Image img = applyAlpha(icon.getImage(), alpha);
        return new ImageIcon(img);
    }

    public static Image applyAlpha(Image img, float alpha) {

        // The source's pixels pass through FadeFilter when the Toolkit image is produced, which
        // happens lazily when the image is drawn or loaded, not in this call.
        FadeFilter filter = new FadeFilter(alpha);
        FilteredImageSource src = new FilteredImageSource(img.getSource(), filter);
        return java.awt.Toolkit.getDefaultToolkit().createImage(src);
    }



    public static Icon overlayIcons(Icon img1, Icon img2){
        // The result has img1's size, with img2 centred on it. Example: a 16x16 icon on a 32x32
        // icon gets offset (8,8). If img2 is larger the offsets are negative and its edges are cut
        // off.
        int xoffset= (img1.getIconWidth() - img2.getIconWidth())/2;
        int yoffset= (img1.getIconHeight() - img2.getIconHeight())/2;

        java.awt.image.BufferedImage adjusted = ImageUtils.createCompatibleImage2(
            img1.getIconWidth(), img1.getIconHeight());
        java.awt.Graphics2D g2 = adjusted.createGraphics();
        img1.paintIcon(null, g2, 0, 0);
        img2.paintIcon(null, g2, xoffset, yoffset);
        g2.dispose();

        return new ImageIcon( adjusted);
    }

    public static Icon applyAlpha(Icon img, float alpha){
        // alpha must lie in 0..1. It is scaled and truncated to a byte, so 0.5 becomes 127, and a
        // value above 1 makes the Color constructor throw IllegalArgumentException.
        int alophaByte = (int)(255 * alpha);
        java.awt.image.BufferedImage adjusted = ImageUtils.
            createCompatibleImage2(img.getIconWidth(), img.getIconHeight());
        java.awt.Graphics2D g2 = adjusted.createGraphics();
        img.paintIcon(null,g2,0,0);

        //fades the image
        g2.setComposite(java.awt.AlphaComposite.DstIn);
        g2.setColor(new java.awt.Color(0,0,0, alophaByte));
        g2.fillRect(0, 0, img.getIconWidth(), img.getIconHeight());
        g2.dispose();

        return new ImageIcon(adjusted);
    }

    public static ImageIcon cropIcon(Icon icon, Rectangle rect){
        // Paints the whole icon shifted by minus the rectangle's origin into a rectangle-sized
        // image, so only the rectangle's area survives. Example: for rect (10,5,20,20), icon pixel
        // (10,5) lands at (0,0).
        BufferedImage dst= createCompatibleImage2((int)rect.getWidth(), (int)rect.getHeight());
        icon.paintIcon(null, dst.createGraphics(), (int)-rect.getX(), (int)-rect.getY());
        return new ImageIcon(dst);
    }

    public static Icon maskIcon(Icon source, Icon alphaMask, Paint tint){
        // Step one fills the icon's area with the tint, then paints the source with DstIn, so the
        // tint keeps only the source's alpha shape.
        BufferedImage tintIcon= createCompatibleImage2(source.getIconWidth(), source.getIconHeight());
        java.awt.Graphics2D g2= tintIcon.createGraphics();
        g2.setPaint(tint);
        g2.fillRect(0,0, source.getIconWidth(), source.getIconHeight());
        g2.setComposite(java.awt.AlphaComposite.DstIn);
        source.paintIcon(null, g2, 0,0);

        // Step two draws that tinted silhouette and paints alphaMask over it with the default
        // source-over rule.
        BufferedImage dst= createCompatibleImage2(source.getIconWidth(), source.getIconHeight());
        g2= dst.createGraphics();
        g2.drawImage(tintIcon, 0,0, null);
        alphaMask.paintIcon(null,g2,0,0);
        return new ImageIcon(dst);
    }

    public static BufferedImage createCompatibleImage2(int width, int height) {
        java.awt.GraphicsConfiguration gc = GraphicsEnvironment.
            getLocalGraphicsEnvironment().getDefaultScreenDevice().
            getDefaultConfiguration();
        // Pixels of the new image start at zero, that is fully transparent, so anything not
        // painted stays clear.
        return gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    }

    public static float clamp(float c) {
        // NaN passes through unchanged, since both comparisons are false for it.
        if (c < 0) {
            c = 0;
        }
        if (c > 1) {
            c = 1;
        }
        return c;
    }

    public static int clamp(int c) {
        // Limits a channel value to the byte range; for example 300 becomes 255 and -4 becomes 0.
        if (c < 0) {
            c = 0;
        }
        if (c > 255) {
            c = 255;
        }
        return c;
    }

    public static void showImage(java.awt.Image image) {
        // Opens an unowned frame sized to the image. It needs a display, and the frame's default
        // close action only hides it.
        JFrame frm = new JFrame();
        frm.getContentPane().add(new JLabel(new ImageIcon(image)));
        frm.pack();
        frm.show();
    }


    /**
     *
     * Raw image format: a header, a zero byte, the width and height,
     * then one ARGB int per pixel.
     *
     */

    private static final String magic = fromXorChars(toXorChars(""));
    /**
     * Separator written after the header; readRawImage returns null unless the byte after the
     * header is zero.
     */
    private static final byte zeroByte = 0x00;

    /**
     * Stream layout: the magic string's bytes in the platform charset, one zero byte, width and
     * height as big-endian ints, then width*height ARGB ints row by row. Example: a 2x3 image adds
     * 1 + 8 + 24 bytes after the header. The caller's stream is flushed but not closed.
     */
    public static boolean writeRawImage(Image bimage, OutputStream pout)
        throws IOException {

        int[] pixels = null;
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
            pout));

        if (pixels == null) {
            pixels = new int[bimage.getWidth(null) * bimage.getHeight(null)];
        }
        // The scansize equals the width, so pixels land row-major with no padding, and in the
        // default RGB model, which readRawImage's masks expect.
        PixelGrabber pg = new PixelGrabber(bimage, 0, 0,
                                           bimage.getWidth(null),
                                           bimage.getHeight(null),
                                           pixels, 0,
                                           bimage.getWidth(null));

        try {

            // grabPixels blocks until every pixel has arrived and returns false on abort or error;
            // then nothing has been written yet.
            if (pg.grabPixels() != true) {
                return false;
            }

        } catch (InterruptedException ie) {

            // On interruption the trace is printed and false returned, again before any byte is
            // written.
            ie.printStackTrace();

            return false;
        }

        // write out the header info
        out.write(magic.getBytes());
        out.write(zeroByte);

        // write out the image width and height
        out.writeInt(bimage.getWidth(null));
        out.writeInt(bimage.getHeight(null));

        for (int i = 0; i < pixels.length; ++i) {
            out.writeInt(pixels[i]);
        }

        out.flush();
        return true;
    }

    public static BufferedImage readRawImage(InputStream in) throws
        IOException {

        BufferedImage bimg = null;
        DataInputStream da = new DataInputStream(new BufferedInputStream(in));

        if (da != null) {

            byte[] bytes = new byte[3];
            int[] clone_pixels = {};

            // Reads three bytes for the header and compares them case-insensitively with magic; a
            // mismatch returns null rather than throwing.
            da.read(bytes);

            // check the header
            if (!magic.equalsIgnoreCase(new String(bytes))) {
                return null;
            }

            if (da.read() != 0) {
                return null;
            }

            // A stream that ends early makes readInt throw EOFException, so truncated data fails
            // with an exception, not with null.
            int width = da.readInt();
            int height = da.readInt();

            // the pixel count must be positive and fit into an int array
            if (width <= 0 || height <= 0 ||
                (long) width * (long) height > Integer.MAX_VALUE) {
                return null;
            }

            // Pixels are read straight into the DataBuffer's backing array, so the raster built
            // next shares them without a copy.
            DataBufferInt dbi = new DataBufferInt(width * height);
            clone_pixels = dbi.getData();

            for (int i = 0; i < (clone_pixels.length); ++i) {
                clone_pixels[i] = da.readInt();
            }

            // band masks of the default ARGB color model
            WritableRaster raster = Raster.createPackedRaster(dbi, width,
                height, width, new int[] {0x00ff0000, 0x0000ff00, 0x000000ff, 0xff000000}, null);

            ColorModel colorModel = ColorModel.getRGBdefault();

            // false marks the ints as not premultiplied, which matches the default RGB model the
            // pixels were grabbed in.
            bimg = new BufferedImage(colorModel,
                                     raster,
                                     false,
                                     null);
        }

        return bimg;
    }


    // Icon utilities

    public static void tileIconHorizontally(
        Component c, Graphics g, Icon icon, int x, int y, int w){
        // Saves the clip, narrows it to a strip one icon high, and paints copies one icon width
        // apart; the last copy is cut off by the clip. Example: w = 50 with a 20-wide icon paints
        // at x, x+20 and x+40, the last showing only 10 pixels. The icon width must be positive,
        // or the loop never advances.
        java.awt.Shape clip= g.getClip();
        g.clipRect(x, y, w, icon.getIconHeight());
        int xx= icon.getIconWidth();
        for( int i = x; i < x+w; i+=xx){
            icon.paintIcon(c, g, i, y);
        }
        g.setClip(clip);
    }

    public static void tileIconVertically(Component c, Graphics g, Icon icon, int x, int y, int h){
        // Vertical counterpart of tileIconHorizontally; the icon height must be positive for the
        // loop to advance.
        java.awt.Shape clip= g.getClip();
        g.clipRect(x, y, icon.getIconWidth(), h);
        int yy= icon.getIconHeight();
        for( int i = y; i < y+h; i+=yy){
            icon.paintIcon(c, g, x, i);
        }
        g.setClip(clip);
    }

    /**
     * paints the corner icons into the corners of the given rect and tiles
     * the edge icons along its sides and the center icon inside it
     */
    public static void paintCornerIcons(Component c, Graphics g, Rectangle rect, Icon topleft, Icon top, Icon topright, Icon left, Icon center, Icon right, Icon bottomleft, Icon bottom, Icon bottomright){
        // Each edge strip is shortened by the sizes of its adjoining corners, so those corner
        // icons are read whenever an edge icon is given. Example: a rect 100 wide with a 10-wide
        // top-left and a 12-wide top-right gets a top strip starting at rect.x+10 and 78 wide.
        if(topright != null){
            topright.paintIcon(c, g, (rect.x+rect.width)-topright.getIconWidth(),rect.y);
        }
        if(top != null){
            tileIconHorizontally(c, g, top, rect.x + topleft.getIconWidth(), rect.y, rect.width-(topleft.getIconWidth()+topright.getIconWidth()));
        }
        if(topleft != null){
            topleft.paintIcon(c,g,rect.x, rect.y);
        }
        if(bottomleft != null){
            bottomleft.paintIcon(c,g, rect.x, (rect.y+rect.height)-bottomleft.getIconHeight());
        }
        if(bottom != null){
            tileIconHorizontally(c, g, bottom, rect.x + bottomleft.getIconWidth(), (rect.y + rect.height)-bottom.getIconHeight(), rect.width-(bottomleft.getIconWidth()+bottomright.getIconWidth()));
        }
        if(bottomright != null){
            bottomright.paintIcon(c, g, (rect.x + rect.width)-bottomright.getIconWidth(), (rect.y + rect.height)-bottomright.getIconHeight());
        }
        if(left != null){
            tileIconVertically(c, g, left, rect.x, rect.y +topleft.getIconHeight(), rect.height-(topleft.getIconHeight()+bottomleft.getIconHeight()));
        }
        if(right != null){
            tileIconVertically(c, g, right, (rect.x + rect.width)-right.getIconWidth(), rect.y +topright.getIconHeight(), rect.height-(topright.getIconHeight()+bottomright.getIconHeight()));
        }
        if(center != null){
            // The centre area is inset by the left and right widths and by the top-left and
            // bottom-left heights, and that area is filled by tiling the centre icon.
            Rectangle inner= new Rectangle(rect.x+left.getIconWidth(), rect.y+topleft.getIconHeight(), rect.width-(left.getIconWidth()+right.getIconWidth()), rect.height-(topleft.getIconHeight()+bottomleft.getIconHeight()));
            tileIcon(c, g, center, inner.x, inner.y, inner.width, inner.height);
        }
    }


    public static java.awt.Dimension fitDimension(java.awt.Dimension sz, java.awt.Dimension szOut){
        // Uses the same fit rule as scaleToFit and truncates the result. Example: 640x480 into
        // 200x200 gives IR 1.33 > OR 1.0, so scale = 200/640 = 0.3125 and the result is 200x150.
        double IR= sz.getWidth()/ sz.getHeight();
        double OR= szOut.getWidth()/ szOut.getHeight();
        double scale=1;
        if(IR<OR){//heighten
           scale= szOut.getHeight()/ sz.getHeight();
        }
        else{
            scale= szOut.getWidth()/ sz.getWidth();
        }
        return new java.awt.Dimension((int)(sz.getWidth()*scale), (int)(sz.getHeight()*scale));
    }

    public static void tileIcon(Component c, Graphics g, Icon icon, int x, int y, int w, int h){
        // Fills the area column by column with whole icon copies, clipped to the area, and then
        // restores the caller's clip.
        java.awt.Shape clip= g.getClip();
        g.clipRect(x, y, w, h);
        int xx= icon.getIconWidth();
        int yy= icon.getIconHeight();
        for( int i = x; i < x+w; i+=xx){
            for(int j=y; j<y+h; j+=yy){
                icon.paintIcon(c, g, i, j);
            }
        }
        g.setClip(clip);
    }



    public static ImageIcon createTextIcon(String txt, java.awt.Font font, Color color){
        // Null or empty text gives null, not an empty icon.
        if(txt==null || txt.length()==0){
            return null;
        }
        java.awt.GraphicsConfiguration gc = GraphicsEnvironment.
            getLocalGraphicsEnvironment().
            getDefaultScreenDevice().getDefaultConfiguration();
        // A 1x1 scratch image supplies a Graphics2D for measuring the font. The final image is the
        // text width plus 4 by the font height plus 4, leaving a 2-pixel margin on each side.
        java.awt.image.BufferedImage temp= gc.createCompatibleImage(1,1, Transparency.TRANSLUCENT);

        java.awt.Graphics2D g2= temp.createGraphics();
        java.awt.FontMetrics fm= g2.getFontMetrics(font);
        java.awt.Dimension dim= new java.awt.Dimension(fm.stringWidth(txt)+4, fm.getHeight()+4);
        java.awt.image.BufferedImage image= gc.createCompatibleImage((int)dim.getWidth(), (int)dim.getHeight(), Transparency.TRANSLUCENT);
        g2=image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);


        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                             RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        g2.setFont(font);
        // Shifting by the ascent and drawing at y = 2 puts the baseline at ascent+2, so the
        // tallest glyphs start at the top margin.
        g2.translate(0, fm.getAscent());
        g2.setColor(color);
        g2.drawString(txt, 2, 2);
        return new ImageIcon(image);
    }

    /**
     * Same fit rule as scaleToFit for int sizes, always without rendering hints.
     */
    public static BufferedImage scaleToFitSize(BufferedImage src, int width, int height){
        double w= width;
        double h= height;
        double iw = src.getWidth();
        double ih = src.getHeight();
        double IR = iw / ih;
        double OR = w / h;
        double scale = 1.0;
        if (IR < OR) {
            scale = h / ih;
        } else {
            scale = w / iw;
        }

        AffineTransformOp op = new AffineTransformOp(AffineTransform.
            getScaleInstance(scale, scale), null);

        return op.filter(src, null);
    }

    /**
     *
     * @param url system resource name of the cursor image
     * @param hotspot hotspot of the cursor
     * @param defaultID Default awt cursor ID in case of unsupported
     * @return new custom cursor or default awt cursor
     */
    public static java.awt.Cursor loadCursor(String url, java.awt.Point hotspot, int defaultID){
        java.awt.Toolkit tool= java.awt.Toolkit.getDefaultToolkit();
        // A maximum of zero cursor colours means custom cursors are not supported, so the
        // predefined cursor is returned. The resource is looked up with the system class loader,
        // and the resource name also serves as the cursor's name.
        if(tool.getMaximumCursorColors()!=0){
            java.net.URL loc=java.lang.ClassLoader.getSystemResource(url);
            if(loc!=null){
                Image img=tool.getImage(loc);
                if(img!=null){
                    return tool.createCustomCursor(img, hotspot, url);
                }
            }
        }
        return java.awt.Cursor.getPredefinedCursor(defaultID);
    }

    /**
     * Table of the operation names, format names and log message parts that readImage and
     * writeImage use, filled by the static initializer.
     */
    private static String[] strings = new String[11];
    /**
     * Only writeImage logs through this logger.
     */
    private static Logger logger=
                org.apache.log4j.LogManager.getLogger(fromXorChars(
                    toXorChars("")));

    /**
     * Compares two images pixel by pixel.
     */
    public static boolean imagesEqual(BufferedImage image1, BufferedImage image2) {
        // Compares through getRGB, in default sRGB ARGB, so images with different internal types
        // but the same colours compare equal. Sizes are checked first, and the scan stops at the
        // first different pixel.
        int w = image1.getWidth();
        int h = image1.getHeight();
        if (w != image2.getWidth() || h != image2.getHeight()) {
            return false;
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (image1.getRGB(x, y) != image2.getRGB(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Computes a checksum of the image pixels.
     */
    public static long checksum(BufferedImage image) {
        // Pixels are fed column by column, so the value depends on that traversal order as well as
        // on the pixel values.
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        int w = image.getWidth();
        int h = image.getHeight();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                crc.update(image.getRGB(x, y));
            }
        }
        return crc.getValue();
    }

    private static char[] toXorChars(String s) {
        // Only a one-character input is changed, by XOR with 121; longer or empty inputs come back
        // as their characters unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 121;
        }
        return chars;
    }

    private static String fromXorChars(char[] mci) {
        char[] chars = mci;
        // XORs each character in place with a key that repeats every five positions; for example
        // index 6 uses the second key value, 75. The passed array is modified, and the result is
        // interned.
        for (int i=0, n=chars.length; i<n; i++) {
            chars[i] ^= new int[] {86,75,36,38,121}[i%5];
        }
        return new String(chars).intern();
    }

    static {
        // Runs at class load, after the field initializers above, so the table is full before any
        // method of the class can be called from outside.
        strings[0] = fromXorChars(toXorChars(""));
        strings[1] = fromXorChars(toXorChars(""));
        strings[2] = fromXorChars(toXorChars(""));
        strings[3] = fromXorChars(toXorChars(""));
        strings[4] = fromXorChars(toXorChars(""));
        strings[5] = fromXorChars(toXorChars(""));
        strings[6] = fromXorChars(toXorChars(""));
        strings[7] = fromXorChars(toXorChars(""));
        strings[8] = fromXorChars(toXorChars(""));
        strings[9] = fromXorChars(toXorChars(""));
        strings[10] = fromXorChars(toXorChars(""));
    }
}
