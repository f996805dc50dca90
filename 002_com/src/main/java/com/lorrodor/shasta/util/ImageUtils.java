/*
 * Reads, writes, transforms and composes AWT images and Swing icons. readImage and writeImage
 * choose a codec by asking ImageIO whether it handles the format name. If it does not, they fall
 * back to JAI for decoding, or for encoding under two format names, and otherwise log a warning.
 * Most icon helpers paint into translucent images made for the default screen configuration, so
 * they need a display. writeRawImage and readRawImage share one raw layout: signature bytes, a
 * zero byte, width and height ints, then one packed ARGB int per pixel in row order. The logger
 * name, the signature and the strings table are all built at class initialization by decodeString
 * over toMaskedChars.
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
 * Utility methods on images/icons.
 * 
 */
public class ImageUtils {

  /**
   * Static initializers run in text order, so this logger and signature are built before the
   * strings table is filled; neither may read that table.
   */
  private static Logger log =
      Logging
          .getLogger( decodeString( toMaskedChars( "" ) ) );

  /**
   * Delegates with interpolation off, so the transform op gets null hints.
   */
  public static BufferedImage scaleToFit(Image image, 
      double width, double height) {
    return scaleToFit(image, width, height, false);
  }
  
  /**
   * Returns a scaled image so that the whole image will fit within the given bounds.
   * 
   * @param image source image
   * @param width desired width
   * @param height desired height
   * @return scaled image to fit within bounds - may have width or height less than desired
   */
  public static BufferedImage scaleToFit(Image image, 
      double width, double height, boolean interpolation) {
    double w = image.getWidth(null);
    double h = image.getHeight(null);
    double scale = 1.0;
    // Comparing aspect ratios picks the limiting side. A 400x200 image into a 100x100 box gives
    // 2.0 < 1.0 false, so scale = 100/400 = 0.25 and the result is 100x50. A 200x400 image gives
    // 0.5 < 1.0, so scale = 100/400 and the result is 50x100. Scale may exceed 1, which enlarges.
    if (w / h < width / height) {
      scale = height / h;
    } else {
      scale = width / w;
    }
    
    // With null hints AffineTransformOp falls back to nearest-neighbour; the bilinear and quality
    // hints are used only when interpolation is requested.
    RenderingHints hints = null;
    if (interpolation) {
      hints = new RenderingHints(RenderingHints.KEY_COLOR_RENDERING, 
          RenderingHints.VALUE_COLOR_RENDER_QUALITY );
      hints.put(RenderingHints.KEY_RENDERING, 
          RenderingHints.VALUE_RENDER_QUALITY );
      hints.put(RenderingHints.KEY_ANTIALIASING, 
          RenderingHints.VALUE_ANTIALIAS_ON );
      hints.put(RenderingHints.KEY_INTERPOLATION, 
          RenderingHints.VALUE_INTERPOLATION_BILINEAR );
    }
    AffineTransformOp op = new AffineTransformOp(
        AffineTransform.getScaleInstance(scale, scale), hints
    );
    // filter needs a BufferedImage, so any other Image is first drawn into a translucent
    // compatible image. A null destination lets the op allocate one sized to the scaled bounds.
    if (image instanceof BufferedImage) {
      return op.filter((BufferedImage) image, null);
    } else {
      return op.filter(ImageUtils.toCompatibleImage(image), null);
    }
  }

  /**
   * Performs clockwise rotation.
   * 
   * @param bImage source image
   * @return rotated image
   */
  public static BufferedImage rotateRight(BufferedImage bImage) {
    // A quarter turn swaps width and height. The result is TYPE_INT_RGB, so source alpha is lost
    // and transparent pixels end up over the new image's initial black.
    int w = bImage.getHeight();
    int h = bImage.getWidth();
    BufferedImage bRotated = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = bRotated.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, 
        RenderingHints.VALUE_INTERPOLATION_BILINEAR );
    // Rotating +90 degrees maps (x,y) to (-y,x), and the prior translate by the source height
    // gives (H - y, x). For a 300x200 source the result is 200x300, source (0,0) lands at (200,0)
    // top-right, and (300,0) lands at (200,300).
    g.translate(bImage.getHeight(), 0);
    g.rotate(Math.toRadians(90));
    g.drawImage(bImage, 0, 0, null);
    g.dispose();
    return bRotated;
  }

  /**
   * Performs counter clockwise rotation.
   * 
   * @param bImage source image
   * @return rotated image
   */
  public static BufferedImage rotateLeft(BufferedImage bImage) {
    int w = bImage.getHeight();
    int h = bImage.getWidth();
    BufferedImage bRotated = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = bRotated.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, 
        RenderingHints.VALUE_INTERPOLATION_BILINEAR );
    // Rotating -90 degrees maps (x,y) to (y,-x), and the prior translate by the source width gives
    // (y, W - x). For a 300x200 source, (0,0) lands at (0,300) bottom-left and (300,0) lands at
    // (0,0).
    g.translate(0, bImage.getWidth());
    g.rotate(Math.toRadians(-90));
    g.drawImage(bImage, 0, 0, null);
    g.dispose();
    return bRotated;
  }

  /**
   * Offsets that centre the image in a width x height box, negative when the image is larger.
   * Integer division truncates, so a 100-wide image in 250 gives 75.
   */
  public static Dimension centerOffset(BufferedImage bImage, int width, int height) {
    Dimension offset = new Dimension();
    offset.width = (width - bImage.getWidth()) / 2;
    offset.height = (height - bImage.getHeight()) / 2;
    return offset;
  }

  public static BufferedImage readImage(File file) throws Exception {
    // The file extension serves as the format name; the stream is closed in finally even when
    // decoding throws.
    String ext = AppPaths.getExtension(file);
    InputStream in = null;
    try {
      in = new FileInputStream(file);
      return ImageUtils.readImage(in, ext);
    } finally {
      if (in != null) {
        in.close();
      }
    }
  }

  public static BufferedImage readImage(InputStream in, String fmt) {
    BufferedImage bImage = null;
    try {
      // fmt only chooses the decoding path. ImageIO.read detects the actual format from the stream
      // contents.
      if (ImageIO.getImageReadersByFormatName(fmt).hasNext()) {
        bImage = ImageIO.read(in);
        // Outside headless mode, images not already TYPE_INT_ARGB are converted to a translucent
        // screen-compatible copy, except for the format named by strings[0].
        if (!fmt.equalsIgnoreCase(strings[0]) && 
            !GraphicsEnvironment.isHeadless() &&
            bImage.getType() != BufferedImage.TYPE_INT_ARGB) {
          bImage = toCompatibleImage(bImage);
        }
      } else {
        // JAI decoding needs a seekable source, so the plain stream is wrapped in a stream that
        // caches what it has read in memory.
        MemoryCacheSeekableStream mss = new MemoryCacheSeekableStream(in);
        RenderedOp op = JAI.create(strings[1], mss);
        // toBufferedImage reaches for the screen device, which throws HeadlessException without a
        // display, so headless mode takes JAI's own conversion instead.
        if (GraphicsEnvironment.isHeadless()) {
          bImage = ((PlanarImage) op).getAsBufferedImage();
        } else {
          bImage = ImageUtils.toBufferedImage(op);
          ((PlanarImage) op).dispose();
        }
      }
    } catch (IOException e) {
      // IOExceptions are rethrown unchecked, so callers need not declare them.
      throw new WrappedException(e);
    }
    return bImage;
  }

  /**
   * Written at the start of every raw image and compared by readRawImage, which reads exactly
   * three bytes; zeroByte follows it as a separator.
   */
  private static final String signature = decodeString( toMaskedChars( "" ) );
  private static final byte zeroByte = 0;

  public static void writeImage(OutputStream out, String fmt, BufferedImage bImage) {
    try {
      if (ImageIO.getImageWritersByFormatName(fmt).hasNext()) {
        // For these three format names the image is copied into an opaque TYPE_INT_RGB image
        // before writing, discarding alpha.
        if (fmt.equalsIgnoreCase(strings[9]) || fmt.equalsIgnoreCase(strings[2]) ||
        		fmt.equalsIgnoreCase(strings[5])) {
          // create the default RGB image
          BufferedImage bImageRGB = new BufferedImage(bImage.getWidth(), bImage.getHeight(),
              BufferedImage.TYPE_INT_RGB);
          Graphics2D g = bImageRGB.createGraphics();
          // paint bImage to an opaque background
          g.drawImage(bImage, 0, 0, null);
          bImage = bImageRGB;
        }
        // ImageIO.write returns false when no writer fits this image; that is only logged and
        // nothing reaches out.
        if (ImageIO.write(bImage, fmt, out) == false) {
          log.warn(strings[6] + fmt + strings[3]);
        }
      } else if (fmt.equalsIgnoreCase(strings[11]) || fmt.equalsIgnoreCase(strings[7])) {
        // JAI encode parameters are positional: source, then output stream, then format name, then
        // encode parameters. Reordering the add calls would break the operation.
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(PlanarImage.wrapRenderedImage(bImage));
        TIFFEncodeParam param = new TIFFEncodeParam();
        pb.add(out);        //The output stream.
        pb.add(strings[8]);
        pb.add(param);      //The encoding parameters.
        JAI.create(strings[4], pb);
      } else {
        // Any other format is only logged, and out receives no bytes.
        log.warn(strings[10] + fmt); 
      }
    } catch (IOException e) {
      throw new WrappedException(e);
    }
  }

  /**
   * Converts a RenderedImage to a compatible translucent BufferedImage.
   */
  public static BufferedImage toBufferedImage(RenderedImage src) {
    // Needs a display. The translucent destination keeps the source alpha, and an identity
    // transform copies pixels one-to-one at the origin.
    BufferedImage dest = GraphicsEnvironment.getLocalGraphicsEnvironment()
    .getDefaultScreenDevice().getDefaultConfiguration()
    .createCompatibleImage(src.getWidth(), src.getHeight(),
        Transparency.TRANSLUCENT);
    Graphics2D g = dest.createGraphics();
    g.drawRenderedImage(src, new AffineTransform());
    return dest;
  }

  /**
   * Converts an Image to a compatible BufferedImage.
   */
  public static BufferedImage toCompatibleImage(Image src) {
    // Same as toBufferedImage but for any Image, drawn at its own size with no observer.
    BufferedImage dest = GraphicsEnvironment.getLocalGraphicsEnvironment()
    .getDefaultScreenDevice().getDefaultConfiguration()
    .createCompatibleImage(src.getWidth(null), src.getHeight(null),
        Transparency.TRANSLUCENT);
    Graphics2D g = dest.createGraphics();
    g.drawImage(src, 0, 0, null);
    return dest;
  }

  /**
   * Turns on antialiasing.
   * Remember to call g.dispose() when done.
   *
   * @param bimg image to modify
   * @return graphics with quality rendering set
   */
  public static Graphics2D antialiasedGraphics(BufferedImage bimg) {
    // The hints affect only drawing through this Graphics2D; the image itself is unchanged until
    // the caller paints.
    Graphics2D g2 = bimg.createGraphics();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
        RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, 
        RenderingHints.VALUE_RENDER_QUALITY);
    g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
       RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    return g2;
  }

  /**
   * Returns a copy of this icon with the given opacity.
   */
  public static Icon withOpacity(ImageIcon imgIcon, float alpha) {
    // applyAlpha builds a new Toolkit image from a filtered producer, so the icon's original image
    // is not altered.
    Image scrape = ImageUtils.applyAlpha(imgIcon.getImage(), alpha);
    return new ImageIcon(scrape);
  }

  public static Image applyAlpha(Image image, float alpha) {
    AlphaFilter alphaFilter = new AlphaFilter(alpha);
    // AlphaFilter is chained onto the image's producer; pixels are produced when the new image is
    // loaded or drawn.
    FilteredImageSource producer = new FilteredImageSource(image.getSource(), 
        alphaFilter);
    return Toolkit.getDefaultToolkit().createImage(producer);
  }

  /**
   * Places smallIcon on top of bigIcon in the center.
   */
  public static Icon overlay(Icon bigIcon, Icon smallIcon) {
    // Centering offsets. A 32x32 big icon and a 16x16 small one give (8,8); a small icon larger
    // than the big one gets negative offsets and is clipped to the big icon's size.
    int xOffset = (bigIcon.getIconWidth() - smallIcon.getIconWidth()) / 2;
    int yOffset = (bigIcon.getIconHeight() - smallIcon.getIconHeight()) / 2;
    BufferedImage bImage = createCompatibleImage2(bigIcon.getIconWidth(), 
        bigIcon.getIconHeight());
    Graphics2D g = bImage.createGraphics();
    // The big icon is painted first so the small one lands on top.
    bigIcon.paintIcon(null, g, 0, 0);
    smallIcon.paintIcon(null, g, xOffset, yOffset);
    g.dispose();
    return new ImageIcon(bImage);
  }

  /**
   * Returns a copy of this icon with the given opacity.
   */
  public static Icon withOpacity(Icon icon, float alpha) {
    // alpha must lie in 0 to 1, because Color rejects components outside 0 to 255. Truncation maps
    // 0.5 to 127.
    int ialpha = (int) (255 * alpha);
    BufferedImage bimg = createCompatibleImage2(icon.getIconWidth(), 
        icon.getIconHeight());
    Graphics2D g = bimg.createGraphics();
    icon.paintIcon(null, g, 0, 0);

    // DstIn keeps each painted pixel's colour and multiplies its alpha by the fill's alpha, so the
    // fill colour does not matter. With alpha 0.5, an opaque pixel ends with alpha 127/255.
    g.setComposite(AlphaComposite.DstIn);
    g.setColor(new Color(0, 0, 0, ialpha));
    g.fillRect(0, 0, icon.getIconWidth(), icon.getIconHeight());
    g.dispose();
    return new ImageIcon(bimg);
  }

  /**
   * Crops the icon to the given rect.
   */
  public static ImageIcon cropIcon(Icon icon, Rectangle rect) {
    // The result has the rect's size. Painting shifted by -x and -y puts the rect's corner at
    // (0,0), and everything outside is clipped. Fractional coordinates are truncated.
    BufferedImage bImage = createCompatibleImage2((int)rect.getWidth(), 
        (int)rect.getHeight());
    icon.paintIcon(null, bImage.createGraphics(), 
        (int)(-rect.getX()), (int)(-rect.getY()));
    return new ImageIcon(bImage);
  }

  /**
   * Fills the shape of the foreground icon with the given paint
   * and paints the background icon over it.
   */
  public static Icon maskIcon(Icon fg, Icon bg, Paint paint) {
    BufferedImage bImage = createCompatibleImage2(fg.getIconWidth(), 
        fg.getIconHeight());
    Graphics2D g = bImage.createGraphics();
    // The whole area is filled with paint. DstIn then keeps it only where fg is opaque, in
    // proportion to fg's alpha, leaving fg's silhouette in the paint.
    g.setPaint(paint);
    g.fillRect(0, 0, fg.getIconWidth(), fg.getIconHeight());

    g.setComposite(AlphaComposite.DstIn);
    fg.paintIcon(null, g, 0, 0);
    // A second image is needed because g still uses DstIn; painting bg through it would mask again
    // instead of drawing over the silhouette.
    BufferedImage masked = createCompatibleImage2(fg.getIconWidth(), fg.getIconHeight());
    Graphics2D maskedGraphics = masked.createGraphics();
    maskedGraphics.drawImage(bImage, 0, 0, null);
    bg.paintIcon(null, maskedGraphics, 0, 0);
    return new ImageIcon(masked);
  }

  /**
   * Convenience function to convert the given width and height into
   * an appropriate *compatible* image.
   */
  public static BufferedImage createCompatibleImage2(int width, int height) {
    // Throws HeadlessException without a display. The image is translucent, so pixels never
    // painted stay fully transparent.
    GraphicsConfiguration gc = GraphicsEnvironment
    .getLocalGraphicsEnvironment().getDefaultScreenDevice()
    .getDefaultConfiguration();
    return gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
  }

  /**
   * Convenience function to clamp a floating-point value to the range
   * [0, 1].
   */
  public static float clamp(float f) {
    // Example: -0.2 gives 0 and 1.3 gives 1. NaN fails both comparisons and is returned unchanged.
    return f < 0 ? 0 : f > 1 ? 1 : f;
  }

  /**
   * Convenience function to clamp an integer value to the range
   * [0, 255].
   */
  public static int clamp(int i) {
    // Example: -5 gives 0, 300 gives 255, 128 is returned as is.
    return i < 0 ? 0 : i > 255 ? 255 : i;
  }

  public static void showImage(Image image) {
    // Opens a window packed to the image's size; needs a display.
    JFrame jFrame = new JFrame();
    jFrame.getContentPane().add(new JLabel(new ImageIcon(image)));
    jFrame.pack();
    jFrame.setVisible(true);
  }
  
  /**
   * Write an image in raw form.
   * 
   * @param image source image
   * @param outs target stream
   * @return success flag
   * @throws IOException
   */
  public static boolean writeRawImage(Image image, OutputStream outs) throws IOException {
    DataOutputStream dos = null;
    int[] buffer = null;
    // Writes through a buffered data stream wrapped around outs. The stream is flushed but not
    // closed, so the caller still owns outs.
    dos = new DataOutputStream(new BufferedOutputStream(outs));
    if (buffer == null) {
      buffer = new int[image.getWidth(null) * image.getHeight(null)];
    }
    // With offset 0 and scansize equal to the width, pixel (x,y) lands at buffer[y*width + x] as a
    // default-model ARGB int.
    PixelGrabber pg = new PixelGrabber(image, 0, 0, image.getWidth(null), 
        image.getHeight(null),
        buffer, 0, image.getWidth(null));
    try {
      // Output layout is signature bytes, one zero byte, width, height, then width*height
      // big-endian ints. A 2x3 image therefore adds 1 + 8 + 24 bytes after the signature.
      if (pg.grabPixels()) {
        // write signature
        dos.write(signature.getBytes());
        // write zero byte
        dos.write(zeroByte);
        // write dimensions
        dos.writeInt(image.getWidth(null));
        dos.writeInt(image.getHeight(null));
        // write raw integer for each pixel
        for (int i = 0; i < buffer.length; i++) {
          dos.writeInt(buffer[i]);
        }
      } else {
        return false;
      }
    } catch (InterruptedException e) {
      // grabPixels throws before any byte is written, so an interrupted grab leaves the stream
      // untouched and reports false.
      e.printStackTrace();
      return false;
    }
    // Without the flush, data could stay in the BufferedOutputStream wrapper and never reach outs.
    dos.flush();
    return true;
  }

  /**
   * Read an image in raw form.
   * 
   * @param in source stream
   * @return image from stream
   * @throws IOException
   */
  public static BufferedImage readRawImage(InputStream in) throws IOException {
    BufferedImage image = null;
    DataInputStream dis = null;
    // Reads the layout produced by writeRawImage. A signature or separator mismatch returns null
    // rather than throwing.
    dis = new DataInputStream(new BufferedInputStream(in));
    if (dis != null) {
      // read image
      int[] bandMasks = new int[] {};
      // read signature
      byte[] bytes = new byte[3];
      dis.read(bytes);
      if (signature.equalsIgnoreCase(new String(bytes))) {
        // read zero byte
        if (dis.read() != zeroByte) {
          return null;
        }
        // read dimensions
        int width = dis.readInt();
        int height = dis.readInt();
        // Rejects non-positive sizes and pixel counts beyond int range. For example, 65536x65536
        // is 2^32 and returns null before any buffer is allocated.
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
          return null;
        }
        // read pixels
        DataBufferInt dataBuffer = new DataBufferInt(width * height);
        int[] buffer = dataBuffer.getData();
        // Pixels are read in row order, matching writeRawImage. A stream that ends early makes
        // readInt throw EOFException.
        for (int i = 0; i < buffer.length; i++) {
          buffer[i] = dis.readInt();
        }
        WritableRaster raster = Raster.createPackedRaster(dataBuffer, width, height, 
            width, bandMasks, null);
        // The default RGB model reads each int as ARGB, and false marks the alpha as not
        // premultiplied.
        ColorModel colorModel = ColorModel.getRGBdefault();
        image = new BufferedImage(colorModel, raster, false, null);
      } else {
        return null;
      }
    }
    return image;
  }

  /**
   * Utility method to render icon tiled horizontally.
   */
  public static void tileHorizontally(Component c, Graphics g, Icon icon,
      int x, int y, int width) {
    // Saves the clip and narrows it to the strip, so the last icon is cut at the right edge. Width
    // 50 with 16-wide icons paints at 0, 16, 32 and 48, the last showing 2 pixels.
    Shape clipShape = g.getClip();
    g.clipRect(x, y, width, icon.getIconHeight());
    int iconWidth = icon.getIconWidth();
    for (int right = x + width; x < right; x+= iconWidth) {
      icon.paintIcon(c, g, x, y);
    }
    // Restoring the saved clip keeps the narrowing from leaking into later painting on g.
    g.setClip(clipShape);
  }
  
  /**
   * Utility method to render icon tiled vertically.
   */
  public static void tileVertically(Component c, Graphics g, Icon icon,
      int x, int y, int height) {
    // Vertical counterpart of tileHorizontally: clipped to a column one icon wide, stepping y by
    // the icon height.
    Shape clipShape = g.getClip();
    g.clipRect(x, y, icon.getIconWidth(), height);
    int iconHeight = icon.getIconHeight();
    for (int bottom = y + height; y < bottom; y += iconHeight) {
      icon.paintIcon(c, g, x, y);
    }
    g.setClip(clipShape);
  }
  
  /**
   * Utility method to render a frame with icons: the four corners are
   * painted once, the four edges are tiled along the sides and the
   * center is tiled over the remaining area.
   */
  public static void paintIconFrame(Component component, Graphics g, Rectangle bounds,
      Icon topLeft, Icon top, Icon topRight, 
      Icon left, Icon center, Icon right, 
      Icon bottomLeft, Icon bottom, Icon bottomRight) {
    // Each piece is optional, but the strips read their neighbours' sizes. top needs topLeft and
    // topRight, bottom needs both bottom corners, left and right need the corners at their ends,
    // and center needs left, right, topLeft and bottomLeft.
    if (topRight != null) {
      topRight.paintIcon(component, g, 
          bounds.x + bounds.width - topRight.getIconWidth(), 
          bounds.y);
    }
    if (top != null) {
      // With bounds 100 wide and 10-wide corners, the top strip starts 10 pixels in and spans 80.
      tileHorizontally(component, g, top, 
          bounds.x + topLeft.getIconWidth(), bounds.y, 
          bounds.width - (topLeft.getIconWidth() + topRight.getIconWidth()));
    }
    if (topLeft != null) {
      topLeft.paintIcon(component, g, bounds.x, bounds.y);
    }
    if (bottomLeft != null) {
      bottomLeft.paintIcon(component, g, 
          bounds.x, bounds.y + bounds.height - bottomLeft.getIconHeight());
    }
    if (bottom != null) {
      tileHorizontally(component, g, bottom, 
          bounds.x + bottomLeft.getIconWidth(), 
          bounds.y + bounds.height - bottom.getIconHeight(), 
          bounds.width - (bottomLeft.getIconWidth() + bottomRight.getIconWidth()));
    }
    if (bottomRight != null) {
      bottomRight.paintIcon(component, g, 
          bounds.x + bounds.width - bottomRight.getIconWidth(), 
          bounds.y + bounds.height - bottomRight.getIconHeight());
    }
    if (left != null) {
      tileVertically(component, g, left, 
          bounds.x, bounds.y + topLeft.getIconHeight(), 
          bounds.height - (topLeft.getIconHeight() + bottomLeft.getIconHeight()));
    }
    if (right != null) {
      tileVertically(component, g, right, 
          bounds.x + bounds.width - right.getIconWidth(), 
          bounds.y + topRight.getIconHeight(), 
          bounds.height - (topRight.getIconHeight() + bottomRight.getIconHeight()));
    }
    if (center != null) {
      // The centre lies between the left and right edge widths and the topLeft and bottomLeft
      // heights. Bounds 100x60 with 10-wide sides and 8-high corners give an area at offset (10,8)
      // of 80x44.
      Rectangle newBounds = new Rectangle(bounds.x + left.getIconWidth(), 
          bounds.y + topLeft.getIconHeight(), 
          bounds.width - (left.getIconWidth() + right.getIconWidth()), 
          bounds.height - (topLeft.getIconHeight() + bottomLeft.getIconHeight()));
      tileIcon(component, g, center, newBounds.x, newBounds.y, newBounds.width, newBounds.height);
    }
  }

  /**
   * Returns a <code>Dimension</code> scaled to fit in a containing rectangle
   * <code>env</code>.
   * 
   * @param cDim contained dimension
   * @param env containing dimension
   * @return dimension cDim scaled (up or down) to fit in env
   */
  public static Dimension fitDimension(Dimension cDim, Dimension env) {
    double w = cDim.getWidth();
    double h = cDim.getHeight();
    double scale = 1.0;
    // Same aspect rule as scaleToFit, scaling up or down. 50x25 into 100x100 gives scale 2 and
    // 100x50, and the result is truncated to ints.
    if (w / h < env.getWidth() / env.getHeight()) {
      scale = env.getHeight() / h;
    } else {
      scale = env.getWidth() / w;
    }
    return new Dimension((int) (w * scale), (int)(h * scale));
  }
  
  /**
   * Utility method to render icon tiled horizontally and vertically.
   */
  public static void tileIcon(Component component, Graphics g, Icon icon, int x, int y, int width,
      int height) {
    // Clipped to the area and painted column by column. A 40x20 area with a 16x16 icon paints
    // columns 0, 16 and 32 by rows 0 and 16, six paints in all.
    Shape clipShape = g.getClip();
    g.clipRect(x, y, width, height);
    int iconWidth = icon.getIconWidth();
    int iconHeight = icon.getIconHeight();
    for (int right = x + width; x < right; x+= iconWidth) {
      for (int tileY = y, bottom = y + height; tileY < bottom; tileY += iconHeight) {
        icon.paintIcon(component, g, x, tileY);
      }
    }
    g.setClip(clipShape);
  }

  public static ImageIcon createTextIcon(String text, Font font, Color color) {
    // Null or empty text yields no icon.
    if (text == null || text.length() == 0) {
      return null;
    }
    
    // create resources
    GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().
        getDefaultScreenDevice().getDefaultConfiguration();
    // A 1x1 scratch image exists only to get FontMetrics before the real size is known.
    BufferedImage bi = gc.createCompatibleImage(1, 1, Transparency.TRANSLUCENT);
    Graphics2D g = bi.createGraphics();
    
    FontMetrics fm = g.getFontMetrics(font);
    // Adds 4 to both sides for a 2-pixel margin all round, so text 50 wide with a 14-high line
    // gives a 54x18 image.
    Dimension size = new Dimension(fm.stringWidth(text) + 4,
        fm.getHeight() + 4);
    bi = gc.createCompatibleImage((int) size.getWidth(), (int) size.getHeight(),
        Transparency.TRANSLUCENT); 
    g = bi.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, 
        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    g.setFont(font);
    
    // create icon
    g.translate(0, fm.getAscent());
    g.setColor(color);
    // After translating by the ascent, the baseline sits at ascent + 2, which puts the tops of the
    // glyphs about 2 pixels down.
    g.drawString(text, 2, 2);
    ImageIcon icon = new ImageIcon(bi);
    return icon;
  }
  
  public static BufferedImage scaleImage(BufferedImage src, int width, int height) {
    double w = width;
    double h = height;
    double iw = src.getWidth();
    double ih = src.getHeight();
    double scale = 1.0;
    // Same fit rule with integer targets and no hints, so nearest-neighbour. 800x600 into 400x400
    // gives 1.33 < 1.0 false, scale 0.5, and 400x300.
    if (iw / ih < w / h) {
      scale = h / ih;
    } else {
      scale = w / iw;
    }
    AffineTransformOp op = new AffineTransformOp(
        AffineTransform.getScaleInstance(scale, scale), null
    );
    return op.filter(src, null);
  }
 
  /**
   * Loads a cursor from the system class path using the given path as the name of the
   * image to load.
   * 
   * @param cursorPath name of cursor image
   * @param position hotspot
   * @param fallbackCursor Cursor type to load if override can't be found or isn't supported
   * @return Cursor
   */
  public static Cursor loadCursor(String cursorPath, Point position, int fallbackCursor) {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    // Zero maximum colours means custom cursors are unsupported, so the predefined fallback is
    // used.
    if (toolkit.getMaximumCursorColors() != 0) {
      // The image is looked up through the system class loader, and cursorPath also serves as the
      // cursor's name.
      URL cursorURL = ClassLoader.getSystemResource(cursorPath);
      if (cursorURL != null) {
        Image img = toolkit.getImage(cursorURL);
        if (img != null) {
          return toolkit.createCustomCursor(img, position, cursorPath);
        }
      }
    }
    // fallbackCursor must be a valid Cursor type constant, since getPredefinedCursor rejects other
    // values.
    return Cursor.getPredefinedCursor(fallbackCursor);
  }

  /**
   * Compares two images.
   * @param i1 image 0
   * @param i2 image 1
   * @return true if images are equal, false if not or if they are not the same size
   */
  public static boolean imagesEqual(BufferedImage i1, BufferedImage i2) {
    int w = i1.getWidth();
    int h = i1.getHeight();
    // Different sizes are never equal. Otherwise the scan stops at the first differing pixel.
    if (w != i2.getWidth() || h != i2.getHeight()) {
      return false;
    }
    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        // getRGB converts to default ARGB, so images of different storage types with the same
        // colours can compare equal.
        if (i1.getRGB(x, y) != i2.getRGB(x, y)) {
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * Computes a CRC value for an image.
   * @param i source image
   * @return CRC value for given image
   */
  public static long computeCrc(BufferedImage i) {
    CRC32 crc = new CRC32();
    int w = i.getWidth();
    int h = i.getHeight();
    // Pixels are fed column by column (x outer, y inner). Images equal under imagesEqual therefore
    // give the same value.
    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        crc.update(i.getRGB(x, y));
      }
    }
    return crc.getValue();
  }

  /**
   * Format names and log text for readImage and writeImage, which use them by index. Changing an
   * index changes which format a branch handles.
   */
  private static final String[] strings; 
  
  static {
    // Twelve entries, each built by the same toMaskedChars then decodeString steps.
    strings = new String[12]; 
      strings[0] = decodeString( toMaskedChars( "" ) );
      strings[1] = decodeString( toMaskedChars( "" ) );
      strings[2] = decodeString( toMaskedChars( "" ) );
      strings[3] = decodeString( toMaskedChars( "" ) );
      strings[4] = decodeString( toMaskedChars( "" ) );
      strings[5] = decodeString( toMaskedChars( "" ) );
      strings[6] = decodeString( toMaskedChars( "" ) );
      strings[7] = decodeString( toMaskedChars( "" ) );
      strings[8] = decodeString( toMaskedChars( "" ) );
      strings[9] = decodeString( toMaskedChars( "" ) );
      strings[10] = decodeString( toMaskedChars( "" ) );
      strings[11] = decodeString( toMaskedChars( "" ) );
 
  }
  
  private static char[] toMaskedChars(String string) {
    // toCharArray returns a new array, so the in-place XORs here and in decodeString never touch
    // the string passed in.
    char[] chars = string.toCharArray();
    // Only single-character input gets the extra XOR; other lengths pass through unchanged.
    if( chars.length == 1 ) {
      chars[ 0 ] ^= 0x4d;
    }
    return chars;
  }

  private static String decodeString(char[]chars) {
    // XORs each char in place with a key that repeats every five positions, so position 5 reuses
    // position 0's key. Applying the same XOR twice restores the input.
    for (int i = 0, l = chars.length; l > i; ++i)
      chars[ i ] ^= (0 == i % 5) ? 'H' : (1 == i % 5) ? 'F' : (2 == i % 5) ? '$' : (3 == i % 5) ? 'n' : 'M';
    // intern makes equal results share one String instance.
    return new String(chars).intern();
  }

}
