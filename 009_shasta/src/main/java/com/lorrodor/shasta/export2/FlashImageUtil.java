/*
 * Converts AWT images, diagram nodes and text into Flash movie objects. Nodes and text are painted
 * at (1,1) into an ARGB canvas two pixels larger than themselves, then turned into lossless bitmap
 * shapes; for priorities other than HIGH, blendAlpha first reduces the colours to an indexed
 * palette. Images can also become JPEG bitmaps that carry a separately deflated alpha channel.
 * Other helpers build three-image buttons, copy frame sequences into clips, scale and pad images,
 * and map AWT fonts and colours to Flash types. The only shared state is encoderName, which the
 * static initializer sets once and toJpegImage reads.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.flash.Tuning;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Font;
import com.cyravik.flash.movie.FontDefinition;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaColor;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.diagram.Priority;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.TextShape;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ReplicateScaleFilter;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.DeflaterOutputStream;

import javax.swing.ImageIcon;

public class FlashImageUtil
implements Tuning
{
    /**
     * Encoder name that toJpegImage passes to ImageCodec.createImageEncoder; it is assigned once
     * by the static initializer at the end of the class.
     */
    private static String encoderName;

    /**
        Add a 1 pixel border around the clear image.
    */
    public static BufferedImage addPixelBorder(BufferedImage image)
    {
        // A null image is returned as null instead of raising an exception.
        if (image == null) {
            return image;
        }
        int width = image.getWidth() + 2;
        int height = image.getHeight() + 2;
        // Type 2 is BufferedImage.TYPE_INT_ARGB, so the one-pixel frame stays transparent; e.g. a
        // 10x4 image becomes 12x6, with the original drawn at (1,1).
        BufferedImage image2 = new BufferedImage(width, height, 2);
        image2.getGraphics().drawImage(image, 1, 1, null);
        // The source's cached resources are released once its pixels have been copied into image2.
        image.flush();
        return image2;
    }
    
    public static Shape renderToShape(Node shape, Priority priority, boolean hasAlpha)
    {
        // The node's position is saved and moved to (1,1) so it paints inside the canvas with a
        // one-pixel transparent margin; the saved position is restored after painting.
        int x = shape.getX();
        int y = shape.getY();
        shape.setX(1);
        shape.setY(1);

        // Two extra pixels per axis give a one-pixel margin on each side; e.g. a 50x20 node yields
        // a 52x22 ARGB canvas.
        int w2 = shape.getWidth() + 2;
        int h2 = shape.getHeight() + 2;
        BufferedImage shapeImg = new BufferedImage(w2, h2, 2);
        Graphics2D g = shapeImg.createGraphics();
        // Antialiasing and quality rendering are turned on before painting, so shape edges blend
        // into the transparent margin.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        shape.paint(g);
        g.dispose();

        shape.setX(x);
        shape.setY(y);

        return toLosslessShape(shapeImg, priority, hasAlpha);
    }

    
    /**
     * Same steps as renderToShape, but it paints through paintState with the given scale
     * percentage; the canvas is still sized from the text's own width and height plus two.
     */
    public static Shape renderToShapeScaled(TextShape text, Priority priority, boolean hasAlpha, int scalePercent)
    {
        int x = text.getX();
        int y = text.getY();
        text.setX(1);
        text.setY(1);

        int w2 = text.getWidth() + 2;
        int h2 = text.getHeight() + 2;
        BufferedImage textImg = new BufferedImage(w2, h2, 2);
        Graphics2D g = textImg.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        text.paintState(g, scalePercent);
        g.dispose();

        text.setX(x);
        text.setY(y);

        return toLosslessShape(textImg, priority, hasAlpha);
    }

    /**
     * With HIGH priority the image is encoded as it is; with any other priority it first goes
     * through blendAlpha. The shape takes the size of the original image, which is the same size
     * as the blended copy.
     */
    public static Shape toLosslessShape(BufferedImage image, Priority priority, boolean hasAlpha)
    {
        Image.Lossless lossless;
        if (priority.equals(Priority.HIGH)) {
            lossless = ImageUtil.createLosslessImage(image, 5, hasAlpha);
        }
        else {
            BufferedImage blended = blendAlpha(image, priority, hasAlpha);
            lossless = ImageUtil.createLosslessImage(blended, 5, hasAlpha);
        }
        return ImageUtil.shapeForImage(lossless, image.getWidth(), image.getHeight());
    }
    
    public static BufferedImage blendAlpha(BufferedImage src, Priority priority, boolean hasAlpha)
    {
        // Drawing into TYPE_BYTE_INDEXED makes Java2D map each pixel to the default indexed
        // palette, with dithering turned off so each pixel keeps its nearest palette colour.
        BufferedImage rgb = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
		Graphics2D g = (Graphics2D)rgb.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
		g.drawImage(src,0,0,null);
		g.dispose();
		
		BufferedImage comb = null;

        int w = src.getWidth();
		int h = src.getHeight();

		// With hasAlpha the indexed colours are joined with each source pixel's alpha in a new
		// ARGB image; without it the indexed image itself is returned.
		if (hasAlpha) {
		    comb = new BufferedImage(src.getWidth(), src.getHeight(), 2);	    

			for (int i=0; i < w; i++) {
				for (int j=0; j < h; j++) {
					int rgbA = src.getRGB(i,j);
					int rgb2 = rgb.getRGB(i,j);
					// The top byte (alpha) comes from the source and the low 24 bits (colour) from
					// the indexed copy; e.g. source 0x80FF0000 and indexed 0xFFFE0000 combine to
					// 0x80FE0000.
					int a = rgbA & 0xff000000;
					int rgb3 = rgb2 & 0x00ffffff;
					int rgb4 = a | rgb3;
					comb.setRGB(i,j, rgb4);
				}
			}
		}
		else {
		    comb = rgb;
		}
        return comb;
    }
    
    /**
     * Wraps the JPEG bitmap from toJpegImage in a shape with the source image's width and height.
     */
    public static Shape toJpegShape(BufferedImage image, Priority priority, boolean hasAlpha) throws Exception
    {
        Image jpeg = toJpegImage(image, priority, hasAlpha);
        return ImageUtil.shapeForImage(jpeg, image.getWidth(null), image.getHeight(null));
    }
    
    /**
     * Produces a JPEG bitmap from an opaque RGB copy of image, encoded at a quality equal to the
     * priority's weight. When hasAlpha is true, it also stores a deflate-compressed buffer with
     * one alpha byte per pixel.
     */
    public static Image toJpegImage(BufferedImage image, Priority priority, boolean hasAlpha) throws Exception
    {
        ByteArrayOutputStream image_os = new ByteArrayOutputStream();
        
        // Drawing into TYPE_INT_RGB drops the alpha channel, because JPEG stores colour only; the
        // alpha channel is stored separately below.
        BufferedImage jpegImage = 
          new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics g = jpegImage.getGraphics();
        g.drawImage(image, 0, 0, null);
        
        JPEGEncodeParam ep = new JPEGEncodeParam();
        ep.setQuality(priority.getWeight());
        ImageEncoder ie = ImageCodec.createImageEncoder(encoderName, image_os, ep);
        ie.encode(jpegImage);
        
        image_os.flush();
        
        byte[] alpha_bytes = null;
        
        if (hasAlpha) {
            ByteArrayOutputStream alpha_bs = new ByteArrayOutputStream();
            DeflaterOutputStream alpha_os = new DeflaterOutputStream(alpha_bs);
	        
	        int w = image.getWidth();
			int h = image.getHeight();
			
			// Rows are the outer loop, so the bytes are written top to bottom and left to right
			// within each row; e.g. a 3x2 image writes six bytes.
			for (int y=0; y<h; y++) {
			    for (int x=0; x<w; x++) {
			        int rgb = image.getRGB(x, y);
			        // write(int) keeps only the low 8 bits of its argument, so each stored byte is
			        // the pixel's alpha value from 0 to 255.
			        int a = rgb >> 24; //get the alpha byte only
			        alpha_os.write(a);
			    }
			}
			
			// finish completes the deflate stream in alpha_bs before its bytes are read; without
			// it the buffer would hold an incomplete stream.
			alpha_os.finish();
			alpha_os.flush();
			
			alpha_bytes = alpha_bs.toByteArray();
        }
        
        // alpha_bytes stays null when hasAlpha is false.
        Image.JPEG jpeg = new Image.JPEG(image_os.toByteArray(), alpha_bytes);
        
        // The source image's cached resources are released after encoding.
        image.flush();
        
        return jpeg;
    }

    public static Button buildButton(Button original, 
                                     BufferedImage image,
                                     BufferedImage clickedImage,
                                     BufferedImage hoverImage) 
    throws Exception
    {
        Button b = new Button(false);
        
        // All three images are encoded as lossless bitmaps with alpha, whatever the priority.
        Shape shape1 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(image, 5, true), image.getWidth(), image.getHeight());
        Shape shape2 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(clickedImage, 5, true), clickedImage.getWidth(), clickedImage.getHeight());
        Shape shape3 = ImageUtil.shapeForImage(ImageUtil.createLosslessImage(hoverImage, 5, true), hoverImage.getWidth(), hoverImage.getHeight());

        // Each layer sits at the origin at its own depth. Of the four trailing flags, image sets
        // the first two, hoverImage the third and clickedImage the fourth, so each flag is set by
        // exactly one layer.
        b.addLayer(shape1, new Transform(0.0, 0.0), null, 1, true,  true,  false, false);
        b.addLayer(shape3, new Transform(0.0, 0.0), null, 2, false, false, true,  false);
        b.addLayer(shape2, new Transform(0.0, 0.0), null, 3, false, false, false, true);
        
        // Each action block is recreated on b with the same conditions, and then its bytes are
        // copied from the original block.
        ArrayList list = original.getActions();
        for (int i=0; i<list.size(); i++) {
            Actions a = (Actions)list.get(i);
            Actions action = 
              b.addActions(a.getConditions(), 6);
            action.copyBytes(a);
        }
        
        return b;
    }
    
    /**
     * Frames are numbered from 1 to getFrameCount inclusive. An optional empty frame goes before
     * the copies and an optional stop frame goes after them, so a 4-frame clip with both flags set
     * becomes 6 frames.
     */
    public static MovieClip copyClip(MovieClip clip, boolean startWithBlankFrame, boolean endWithStopFrame)
    {
        MovieClip newClip = new MovieClip();
        if (startWithBlankFrame) {
            newClip.appendFrame();
        }
        int size = clip.getFrameCount();
        for (int i=1; i<=size; i++) {
            Frame frame = clip.getFrame(i);
            newClip.appendFrame(frame);
        }
        if (endWithStopFrame) {
            Frame m = newClip.appendFrame();
            m.stop();
        }
        return newClip;
    }
    
    /**
     * Same steps as copyClip, but the frames are read from a whole movie instead of a clip.
     */
    public static MovieClip copyMovieToClip(Movie movie, boolean startWithBlankFrame, boolean endWithStopFrame)
    {
        MovieClip newClip = new MovieClip();
        if (startWithBlankFrame) {
            newClip.appendFrame();
        }
        int size = movie.getFrameCount();
        for (int i=1; i<=size; i++) {
            Frame frame = movie.getFrame(i);
            newClip.appendFrame(frame);
        }
        if (endWithStopFrame) {
            Frame m = newClip.appendFrame();
            m.stop();
        }
        return newClip;
    }
    
    public static BufferedImage scaleImage(BufferedImage image, int w, int h)
    {
        // ReplicateScaleFilter resizes by repeating or dropping pixels, without smoothing.
        ReplicateScaleFilter filter = new ReplicateScaleFilter(w, h);
        FilteredImageSource  image2 = new FilteredImageSource(image.getSource(), filter);
        java.awt.Image ii = Toolkit.getDefaultToolkit().createImage(image2);
        // Passing the image through ImageIcon waits until the image produced by the filter has
        // loaded, so its width and height are known before the ARGB copy is made.
        ii = new ImageIcon(ii).getImage();
    
        BufferedImage scaledImage = 
            new BufferedImage(ii.getWidth(null), ii.getHeight(null), 2);
        Graphics g = scaledImage.getGraphics();
        g.drawImage(ii, 0, 0, null);
        g.dispose();
        return scaledImage;
    }
    
    /**
     * Only the name and the italic and bold flags come from the AWT font; its size is not carried
     * into the definition.
     */
    public static Font toFlashFont(java.awt.Font font)
    {
        FontDefinition d = new FontDefinition 
         (font.getName(), 0.0, 0.0, 
          0.0, true, false,
          true, font.isItalic(), font.isBold(),
          false, false, false);
        return new Font(d);
    }
    
    public static Color toFlashColor(java.awt.Color c)
    {
        return new Color(c.getRed(), c.getGreen(), c.getBlue());
    }
    
    public static AlphaColor toAlphaColor(java.awt.Color c, float opacity)
    {
        // Opacity in the range 0 to 1 is scaled to 0 to 255 and truncated; e.g. 0.5 gives 127.
        return new AlphaColor(c.getRed(), c.getGreen(), c.getBlue(), (int)(255 * opacity));
    }

    /**
     * Adds padding transparent pixels on every side; e.g. a padding of 1 turns a 10x10 image into
     * 12x12, with the source at (1,1).
     */
    public static BufferedImage addPadding(BufferedImage src, int padding)
    {
        BufferedImage rgb = 
            new BufferedImage(src.getWidth()+(padding*2), src.getHeight()+(padding*2), 2);
        Graphics g = rgb.getGraphics();
        g.drawImage(src, padding, padding, null);
        return rgb;
    }

    /**
     * Returns the symbol of the first placement whose name exactly equals name, or null when no
     * placement matches.
     */
    public static Symbol findSymbol(Frame frame, String name)
    {
        Placement[] plc = frame.getPlacements();
        for (int i=0; i<plc.length; i++) {
            if (plc[i].getName().compareTo(name) == 0) {
                return plc[i].getInstance().getSymbol();
            }
        }
        return null;
    }
    
    static {
        // The encoder name is stored XOR-encoded with a 5-byte rolling key.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned and stored once, when the class is first initialized.
        encoderName = new String(chars).intern();
    }
}
