/*
 * Converts AWT images, fonts, colours and rectangles into the vector-movie library's shapes,
 * buttons, clips and colour structs. Raster input is reduced to an indexed palette and stored
 * lossless, or encoded as JPEG with an optional deflated alpha channel, then wrapped with
 * ImageUtil.shapeForImage. Button builders copy action blocks from an existing button, or from a
 * named template button placed in frame 1 of the job's movie, and stack state layers at fixed
 * depths. Loops read LoggerFactory.stopFlag once on entry; when it is non-zero they run no
 * iterations and return partial results. String constants used as encoder format, log text and
 * template name are built once in the static block.
 */
package com.lorrodor.shasta.data;

import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.view.ZoomLevel2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Font;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.Image.JPEG;
import com.cyravik.flash.movie.Image.Lossless;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaColor;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.diagram.TextItem;
import com.lorrodor.shasta.flash.ImageSymbol;
import com.lorrodor.shasta.flash.JpegSwfImage;
import com.lorrodor.shasta.imagecache.AbstractCachedImage;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.util.LogConfig;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.FilteredImageSource;
import java.awt.image.ReplicateScaleFilter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.DeflaterOutputStream;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class FlashImages implements Tuning
{
   /**
    * Index 0 is the encoder format name, 1 and 3–4 are debug-log fragments, 2 is the placement
    * name searched for in buildButton.
    */
   private static final String[] strings;
   private static Logger log;

   static
   {
      strings = new String[] {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
      };
      // The logger name is built by the same prepare-then-decode path as the table above.
      log = LogConfig.getLogger(decode(prepare("")));
   }

   public static BufferedImage pad(final BufferedImage img)
   {
      if (img == null)
      {
         return img;
      }

      // Adds a 3-pixel transparent border on every side, so a 100x40 image becomes 106x46 with the
      // original drawn at (3,3).
      BufferedImage padded = new BufferedImage(img.getWidth() + 6, img.getHeight() + 6, BufferedImage.TYPE_INT_ARGB);
      padded.getGraphics().drawImage(img, 3, 3, null);
      // The source is flushed once copied; the padded copy is what callers should keep.
      img.flush();
      return padded;
   }

   public static Shape losslessShape(BufferedImage img, ZoomLevel2 imageSettings, boolean withAlpha)
   {
      // NEAR_FULL encodes the original pixels; any other setting first reduces the image through
      // mergeAlpha, passing withAlpha as its smooth flag so the alpha channel is kept only when
      // requested.
      Lossless lossless = imageSettings.equals(ZoomLevel2.NEAR_FULL)
            ? ImageUtil.createLosslessImage(img, 5, withAlpha)
            : ImageUtil.createLosslessImage(mergeAlpha(img, imageSettings, withAlpha), 3, withAlpha);

      return ImageUtil.shapeForImage(lossless, img.getWidth(), img.getHeight());
   }

   public static Shape toShape(com.lorrodor.shasta.document.CachedImage imgRef, ZoomLevel2 imageSettings, boolean smooth)
   {
      ImageSymbol img = new ImageSymbol(imgRef, imageSettings, smooth);
      return ImageUtil.shapeForImage(img, img.getWidth3(), img.getHeight3());
   }

   public static Shape toShape(CachedImage img, ZoomLevel2 imageSettings, boolean smooth)
   {
      ImageSymbol img2 = new ImageSymbol(img, imageSettings, smooth);
      return ImageUtil.shapeForImage(img2, img2.getWidth3(), img2.getHeight3());
   }

   public static Shape toShape(Node img, ZoomLevel2 imageSettings, boolean smooth)
   {
      ImageSymbol img2 = new ImageSymbol(img, imageSettings, smooth);
      return ImageUtil.shapeForImage(img2, img2.getWidth3(), img2.getHeight3());
   }

   public static Shape toShape(AlignedImagePanel img, ZoomLevel2 imageSettings, boolean smooth, boolean forThumbnail)
   {
      ImageSymbol img2 = new ImageSymbol(img, imageSettings, smooth, forThumbnail);
      return ImageUtil.shapeForImage(img2, img2.getWidth3(), img2.getHeight3());
   }

   public static Shape toShape(AbstractCachedImage img, ZoomLevel2 imageSettings, boolean smooth)
   {
      ImageSymbol img2 = new ImageSymbol(img, imageSettings, smooth);
      return ImageUtil.shapeForImage(img2, img2.getWidth3(), img2.getHeight3());
   }

   public static Shape toShape(TextItem textItem, ZoomLevel2 imageSettings, boolean smooth, int baseSize)
   {
      ImageSymbol img = new ImageSymbol(textItem, imageSettings, smooth, baseSize);
      return ImageUtil.shapeForImage(img, img.getWidth3(), img.getHeight3());
   }

   public static BufferedImage mergeAlpha(BufferedImage img, ZoomLevel2 imageSettings, boolean smooth)
   {
      // Read once, so a stop request raised mid-loop is not seen until the next call.
      final boolean TERMINATED = (LoggerFactory.stopFlag != 0);

      // Drawing into a TYPE_BYTE_INDEXED image with dithering on maps every colour onto that
      // type's fixed default palette.
      BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
      Graphics2D g2 = (Graphics2D) rgb.getGraphics();
      g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
      g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
      g2.drawImage(img, 0, 0, null);
      g2.dispose();

      int w = img.getWidth();
      int h = img.getHeight();
      // With smooth set, each pixel keeps the palette-reduced RGB bits and the original's alpha
      // byte, e.g. an original 0x80123456 whose reduced colour is 0xFF113355 becomes 0x80113355;
      // without it the indexed image is returned as is.
      if (smooth)
      {
         BufferedImage argb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);

         // colour from the reduced image, alpha from the original
         for (int x = 0; x < w && !TERMINATED; x++)
         {
            for (int y = 0; y < h && !TERMINATED; y++)
            {
               argb.setRGB(x, y, (rgb.getRGB(x, y) & 0xFFFFFF) | (img.getRGB(x, y) & 0xFF000000));
            }
         }

         return argb;
      }
      else
      {
         return rgb;
      }
   }

   public static Shape jpegShape(BufferedImage img, ZoomLevel2 imageSettings, BufferedImage alphaImg)
   throws Exception
   {
      return ImageUtil.shapeForImage(toJpegWithAlpha(img, imageSettings, alphaImg), img.getWidth(), img.getHeight());
   }

   public static Shape jpegShape(BufferedImage img, ZoomLevel2 imageSettings, boolean smooth)
   throws Exception
   {
      return ImageUtil.shapeForImage(toJpeg(img, imageSettings, smooth), img.getWidth(null), img.getHeight(null));
   }

   public static Shape toShape2(com.lorrodor.shasta.document.CachedImage imgRef, ZoomLevel2 imageSettings, boolean smooth)
   throws IOException
   {
      JpegSwfImage img = new JpegSwfImage(imgRef, imageSettings, smooth);
      return ImageUtil.shapeForImage(img, img.getWidth2(), img.getHeight2());
   }

   public static Image toJpegWithAlpha(BufferedImage img, ZoomLevel2 imageSettings, BufferedImage alphaImg)
   throws Exception
   {
      ByteArrayOutputStream bout = null;
      DeflaterOutputStream dout = null;

      bout = new ByteArrayOutputStream();

      //copy onto RGB image
      BufferedImage rgb = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
      rgb.getGraphics().drawImage(img, 0, 0, null);

      // create the JPEG encoder
      JPEGEncodeParam param = new JPEGEncodeParam();
      // The setting's scale value is used directly as the JPEG quality factor.
      param.setQuality(imageSettings.getScale());

      ImageEncoder imgEnc = ImageCodec.createImageEncoder(strings[0], bout, param);
      imgEnc.encode(rgb);
      bout.flush();

      ByteArrayOutputStream alphaOut = new ByteArrayOutputStream();
      dout = new DeflaterOutputStream(alphaOut);

      // Precondition: alphaImg must be backed by a DataBufferByte or this cast throws
      // ClassCastException; its raw bytes are deflated as they are, with no per-pixel conversion.
      byte[] pixels = ((DataBufferByte) alphaImg.getData().getDataBuffer()).getData();
      dout.write(pixels);
      // finish writes the remaining compressed data and the zlib trailer; toByteArray before this
      // would return an incomplete stream.
      dout.finish();
      dout.flush();
      pixels = alphaOut.toByteArray();

      log.debug(strings[1] + pixels.length);

      // The JPEG image pairs the encoded colour bytes with the deflated alpha bytes.
      JPEG jpeg = new JPEG(bout.toByteArray(), pixels);
      img.flush();
      return jpeg;
   }

   public static Image toJpeg(BufferedImage img, ZoomLevel2 imageSettings, boolean smooth)
   throws Exception
   {
      ByteArrayOutputStream bout = null;

      bout = new ByteArrayOutputStream();

      //copy onto RGB image
      BufferedImage rgb = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
      rgb.getGraphics().drawImage(img, 0, 0, null);

      // create the JPEG encoder
      JPEGEncodeParam param = new JPEGEncodeParam();
      param.setQuality(imageSettings.getScale());

      ImageEncoder imgEnc = ImageCodec.createImageEncoder(strings[0], bout, param);
      imgEnc.encode(rgb);
      bout.flush();

      // Same encoding as toJpegWithAlpha but with a null alpha part, so the result carries no
      // transparency.
      JPEG jpeg = new JPEG(bout.toByteArray(), null);
      img.flush();
      return jpeg;
   }

   public static Button addStateImages(Button button, BufferedImage hot, BufferedImage up, BufferedImage down)
   throws Exception
   {
      final boolean TERMINATED = (LoggerFactory.stopFlag != 0);

      // A new button is built rather than modifying the given one; only its actions are read.
      Button nbutton = new Button(false);

      // All three state images are stored lossless with alpha, so each must be non-null.
      Shape hotImg = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(hot, 5, true), hot.getWidth(), hot.getHeight());
      Shape upImg = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(up, 5, true), up.getWidth(), up.getHeight());
      Shape downImg = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(down, 5, true), down.getWidth(), down.getHeight());

      // Each image goes on its own depth, 1 to 3, with a different combination of the four boolean
      // flags; only the hot image sets two of them.
      nbutton.addLayer(hotImg, new Transform(0, 0), null, 1, true, true, false, false);
      nbutton.addLayer(downImg, new Transform(0, 0), null, 2, false, false, true, false);
      nbutton.addLayer(upImg, new Transform(0, 0), null, 3, false, false, false, true);

      // Each action block of the source button is recreated on the new one with the same
      // conditions and its bytes copied over.
      Iterator iter = button.getActions().iterator();
      while (iter.hasNext() && !TERMINATED)
      {
         Actions actions = (Actions) iter.next();
         Actions nactions = nbutton.addActions(actions.getConditions(), 8);
         nactions.copyBytes(actions);
      }

      return nbutton;
   }

   public static MovieClip copyClip(MovieClip mc, boolean insertBlank, boolean insertStop)
   {
      final boolean TERMINATED = (LoggerFactory.stopFlag != 0);

      MovieClip target = new MovieClip();

      if (insertBlank)
      {
         target.appendFrame();
      }

      // Frames are numbered from 1. With both flags set a 3-frame clip yields 5 frames: an empty
      // first frame, the originals at 2–4, and a last frame holding a stop action.
      for (int i = 1; i <= mc.getFrameCount() && !TERMINATED; i++)
      {
         target.appendFrame(mc.getFrame(i));
      }

      if (insertStop)
      {
         target.appendFrame().stop();
      }

      return target;
   }

   /**
    * Same frame copying as copyClip, but the source is a whole movie rather than a clip.
    */
   public static MovieClip movieToClip(Movie mc, boolean insertBlank, boolean insertStop)
   {
      final boolean TERMINATED = (LoggerFactory.stopFlag != 0);

      MovieClip target = new MovieClip();

      if (insertBlank)
      {
         target.appendFrame();
      }

      for (int i = 1; i <= mc.getFrameCount() && !TERMINATED; i++)
      {
         target.appendFrame(mc.getFrame(i));
      }

      if (insertStop)
      {
         target.appendFrame().stop();
      }

      return target;
   }

   public static BufferedImage scaleImage(BufferedImage source, int targetWidth, int targetHeight)
   {
      // ReplicateScaleFilter scales by repeating or dropping pixels, with no smoothing.
      ReplicateScaleFilter imf = new ReplicateScaleFilter(targetWidth, targetHeight);
      FilteredImageSource fis = new FilteredImageSource(source.getSource(), imf);
      java.awt.Image image = Toolkit.getDefaultToolkit().createImage(fis);
      // Wrapping in ImageIcon waits for the asynchronous Toolkit image to load, so the width and
      // height read next are real values rather than -1.
      image = new ImageIcon(image).getImage();
      BufferedImage imgTgt = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
      Graphics g = imgTgt.getGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
      return imgTgt;
   }

   public static Font toFlashFont(java.awt.Font font)
   {
      // Only the name and the italic and bold flags come from the AWT font; size and the remaining
      // fields are fixed.
      FontDefinition fontdef = new FontDefinition(
            font.getName(),
            0d, 0d, 0d,
            true,
            false,
            true,
            font.isItalic(),
            font.isBold(),
            false, false, false);
      return new Font(fontdef);
   }

   public static Color toFlashColor(java.awt.Color color)
   {
      return new Color(color.getRed(), color.getGreen(), color.getBlue());
   }

   public static AlphaColor toAlphaColor(java.awt.Color color, float alpha)
   {
      // Alpha in the range 0 to 1 is scaled to 0–255 and truncated, e.g. 0.5 gives 127.
      return new AlphaColor(color.getRed(), color.getGreen(), color.getBlue(), (int) (alpha * 255f));
   }

   public static BufferedImage addMargin(BufferedImage input, int margin)
   {
      // The canvas grows by twice the margin in each direction, e.g. margin 4 turns 100x50 into
      // 108x58.
      BufferedImage output = new BufferedImage(input.getWidth() + margin * 2, input.getHeight() + margin * 2, BufferedImage.TYPE_INT_ARGB);
      output.getGraphics().drawImage(input, 1, 1, null);
      return output;
   }

   public static Shape borderShape(Rectangle r, ShapeStyle style)
   {
      Shape shape = new Shape();

      // A zero thickness gives the line colour alpha 0, so no outline is visible.
      AlphaColor lineColor = new AlphaColor(style.getLineColor().getRed(), style.getLineColor().getGreen(), style.getLineColor().getBlue(),
            style.getThickness() == 0 ? 0 : 255);
      // Fill alpha follows the style's opacity scaled to 0–255.
      shape.defineFillStyle(new AlphaColor(style.getFillColor().getRed(), style.getFillColor().getGreen(), style.getFillColor().getBlue(),
            (int) (style.getOpacity() * 255)));
      // Style index 1 selects the first fill and line style defined just above, so they must be
      // defined before these setters.
      shape.setLeftFillStyle(1);
      shape.defineLineStyle(style.getThickness(), lineColor);
      shape.setLineStyle(1);
      shape.move(0, 0);

      // Using width-1 and height-1 keeps the outline inside the rectangle, e.g. a 100-pixel width
      // spans 0 to 99.
      shape.line(r.width - 1, 0);
      shape.line(r.width - 1, r.height - 1);
      shape.line(0, r.height - 1);
      shape.line(0, 0);
      return shape;
   }

   public static Button buttonFor(MovieHolder job, Shape shape)
   throws Exception
   {
      // Only the base layer is added; the three optional state shapes are null.
      return buildButton(job, shape, null, null, null);
   }

   public static Button buildButton(MovieHolder job, Shape shape, Shape rshape, Shape ashape, Shape cshape)
   throws Exception
   {
      final boolean TERMINATED = (LoggerFactory.stopFlag != 0);

      Button btn2 = new Button(true);

      //add actions...
      String template = strings[2];
      // The template button is found by placement name in frame 1; if none matches, findSymbol
      // returns null and the next line but one throws NullPointerException, and a non-button
      // symbol throws ClassCastException.
      Frame fr = job.getMovie().getFrame(1);
      Button src = (Button) findSymbol(fr, template);
      Iterator iter = src.getActions().iterator();

      while (iter.hasNext() && !TERMINATED)
      {
         Actions as1 = (Actions) iter.next();
         Actions as2 = btn2.addActions(as1.getConditions(), 8);
         as2.copyBytes(as1);
      }

      //add {r|a|c} layers last
      btn2.addLayer(shape, new Transform(0, 0), null, 1, true, false, false, false);

      if (rshape != null)
      {
         btn2.addLayer(rshape, new Transform(0, 0), null, 2, false, true, false, false);
      }

      if (ashape != null)
      {
         btn2.addLayer(ashape, new Transform(0, 0), null, 3, false, false, false, true);
      }

      if (cshape != null)
      {
         btn2.addLayer(cshape, new Transform(0, 0), null, 4, false, false, true, false);
      }

      return btn2;
   }

   public static Symbol findSymbol(Frame fr, String id)
   {
      final boolean TERMINATED = (LoggerFactory.stopFlag != 0);

      Placement[] placements = fr.getPlacements();

      for (int i = 0; i < placements.length && !TERMINATED; i++)
      {
         Placement plc = placements[i];
         // Exact, case-sensitive name match; the first matching placement wins and null is
         // returned when none matches or the stop flag is set.
         if (plc.getName().compareTo(id) == 0)
         {
            return plc.getInstance().getSymbol();
         }
      }

      return null;
   }

   public static BufferedImage renderToImage(final Dimension totalDim, final AlignedImagePanel panel, final java.awt.Color transparent)
   {
      BufferedImage img = new BufferedImage(totalDim.width, totalDim.height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = (Graphics2D) img.getGraphics();
      // clearRect fills with the background colour, so the whole canvas starts in the given colour
      // before the panel paints over it.
      g.setBackground(transparent);
      g.clearRect(0, 0, totalDim.width, totalDim.height);
      panel.paint(g);
      return img;
   }

   public static BufferedImage renderToImage(final Dimension totalDim, final ItemViewlet iv, final java.awt.Color transparent)
   {
      BufferedImage img = new BufferedImage(totalDim.width, totalDim.height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = (Graphics2D) img.getGraphics();
      g.setBackground(transparent);
      g.clearRect(0, 0, totalDim.width, totalDim.height);
      // Only the viewlet's target image is drawn, at the viewlet's x and y; the rest of the canvas
      // keeps the cleared colour.
      g.drawImage(iv.getTarget().getImage(), iv.getX(), iv.getY(), null);
      log.debug(strings[4] + totalDim + strings[3] + iv.getX() + "" + iv.getY());
      return img;
   }

   // first step of unmasking a stored string constant
   private static char[] prepare(String text)
   {
      // A one-character text has that character XORed with 5 before decode's pass; empty and
      // longer texts pass through unchanged.
      char[] chars = text.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 5;
      }
      return chars;
   }

   // XORs the characters with a repeating five-value key
   private static String decode(char[] chars)
   {
      // The key is picked by position modulo 5, so index 6 uses the case-1 value; applying the
      // same pass twice restores the input.
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 107;
               break;
            case 1:
               key = 49;
               break;
            case 2:
               key = 14;
               break;
            case 3:
               key = 49;
               break;
            default:
               key = 5;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interning means equal decoded texts share one String instance.
      return new String(chars).intern();
   }
}
