/*
 * Static helpers that turn AWT images and painted document elements into shapes, buttons, clips,
 * fonts and colors of the cyravik flash movie library. Elements are painted into an ARGB canvas
 * with a 3-pixel margin, and imageToShape then either stores that canvas lossless or first dithers
 * it to an indexed palette. toJpeg instead produces a JPEG with an optional deflated alpha plane.
 * The button, clip and lookup helpers copy frames, layers and actions between existing movie
 * objects without painting anything. The only shared state is the encoder format name fixed at
 * class load.
 */
package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.flash.Tuning;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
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
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.LabelViewlet;
import com.lorrodor.shasta.document2.Level;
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

public class FlashImageHelper implements Tuning {

	/**
	 * Format name passed to ImageCodec.createImageEncoder in toJpeg; it is assigned only by the
	 * static initializer below.
	 */
	private static String encoderFormat;

	static {
		String text = "";
		int m = text .length();
		char buf[] = text .toCharArray();
		int i;
		// Each character is XOR-ed with one of five key values chosen by its index modulo 5, so
		// index 7 uses the third key; the resulting string is interned before it is stored.
		for (i = 0; i < m; ++i)
			buf[i] = (char)(buf[i] ^ (char)((i % 5) == 0 ? 0x27: (i % 5) == 1 ? 0x0a: (i % 5) == 2 ? 0x2f: (i % 5) == 3 ? 0x5c: 0x48));
		text = new String(buf).intern();
		encoderFormat = text;
	}

	/**
	 * Returns a new ARGB image 6 pixels wider and taller with the source drawn at (3,3), giving a
	 * transparent 3-pixel border on each side; a 20x10 input yields 26x16. A null input is
	 * returned as is, and the source is flushed once it has been copied.
	 */
	public static BufferedImage padImage(BufferedImage image) {
		if (image == null)
			return image;

		int w1 = image.getWidth() + 6;
		int h1 = image.getHeight() + 6;

		BufferedImage rv = new BufferedImage(w1, h1, BufferedImage.TYPE_INT_ARGB);
		Graphics gfx = rv.getGraphics();
		gfx.drawImage(image, 3, 3, null);
		image.flush();

		return rv;
	}

	/**
	 * Paints the element at (3,3) into an ARGB canvas sized to its width and height plus 6, the
	 * same margin padImage adds, then converts the canvas with imageToShape. The element's own
	 * coordinates are overwritten while painting and restored afterwards; if paint throws, they
	 * stay at (3,3).
	 */
	public static Shape renderToShape(Element2 element, Level quality, boolean imagesHaveAlpha) {

		int tempD = element.getX();
		int tempE = element.getY();

		// paint with a 3 pixel margin, then restore the original position
		element.setX(3);
		element.setY(3);

		BufferedImage image = new BufferedImage(element.getWidth() + 6, element.getHeight() + 6, BufferedImage.TYPE_INT_ARGB);
		Graphics2D rf2 = image.createGraphics();
		rf2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		rf2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		
		element.paint(rf2);
		rf2.dispose();

		element.setX(tempD);
		element.setY(tempE);

		return imageToShape(image, quality, imagesHaveAlpha);
	}

	/**
	 * Follows the same margin and restore sequence as renderToShape but draws through paintState
	 * with scaleFactor; the canvas is still sized from the viewlet's width and height plus 6,
	 * whatever the factor.
	 */
	public static Shape renderScaledToShape(LabelViewlet labelViewlet, Level quality, boolean imagesHaveAlpha,
			int scaleFactor) {

		int tempD = labelViewlet.getX();
		int tempE = labelViewlet.getY();

		labelViewlet.setX(3);
		labelViewlet.setY(3);

		BufferedImage image = new BufferedImage(labelViewlet.getWidth() + 6, labelViewlet.getHeight() + 6,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D rf2 = image.createGraphics();
		rf2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		rf2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		labelViewlet.paintState(rf2, scaleFactor);
		rf2.dispose();

		labelViewlet.setX(tempD);
		labelViewlet.setY(tempE);

		return imageToShape(image, quality, imagesHaveAlpha);
	}

	/**
	 * Level.LARGE keeps the full ARGB pixels and builds the lossless image with the argument 5;
	 * any other level first reduces colors through ditherWithAlpha and passes 3. The shape is
	 * sized from the image actually encoded, which ditherWithAlpha leaves at the same dimensions.
	 */
	public static Shape imageToShape(BufferedImage image, Level quality, boolean imagesHaveAlpha) {
		Image.Lossless lossless = null;
		if (quality.equals(Level.LARGE)) {
			lossless = ImageUtil.createLosslessImage(image, 5, imagesHaveAlpha, true);
		} else {
			image = ditherWithAlpha(image, quality, imagesHaveAlpha);
			lossless = ImageUtil.createLosslessImage(image, 3, imagesHaveAlpha, true);
		}
		return ImageUtil.shapeForImage(lossless, image.getWidth(), image.getHeight());
	}

	/**
	 * Drawing into a TYPE_BYTE_INDEXED image with dithering enabled maps every color onto that
	 * type's default palette. Because the indexed copy loses alpha, when imagesHaveAlpha is set
	 * each output pixel joins the original alpha byte with the dithered RGB: an original
	 * 0x80FF0000 whose indexed copy reads 0xFFF00000 becomes 0x80F00000. Otherwise the indexed
	 * image itself is returned.
	 */
	public static BufferedImage ditherWithAlpha(BufferedImage image, Level quality, boolean imagesHaveAlpha) {
		BufferedImage img = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
		Graphics2D rf2 = (Graphics2D) img.getGraphics();
		rf2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY); 
		rf2.setRenderingHint(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_ENABLE); 
		rf2.drawImage(image, 0, 0, null);
		rf2.dispose();

		BufferedImage ditheredImage = null;

		int w = image.getWidth();
		int h = image.getHeight();
		if (imagesHaveAlpha) {
			ditheredImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					int alphaNonDithered = image.getRGB(i, j) & 0xff000000;
					int colorDithered = img.getRGB(i, j) & 0x00ffffff;
					int newColor = alphaNonDithered | colorDithered;
					ditheredImage.setRGB(i, j, newColor);
				}
			}
		} else {
			ditheredImage = img;
		}

		return ditheredImage;
	}

	/**
	 * Wraps the result of toJpeg in a shape sized to the source image.
	 */
	public static Shape jpegToShape(BufferedImage image, Level quality, boolean imagesHaveAlpha) throws Exception {
		Image jpeg = toJpeg(image, quality, imagesHaveAlpha);
		Shape shape = ImageUtil.shapeForImage(jpeg, image.getWidth(null), image.getHeight(null));
		return shape;
	}

	/**
	 * The image is first copied onto an opaque TYPE_INT_RGB canvas, because JPEG holds no alpha,
	 * and is then encoded with the level's factor as quality. When imagesHaveAlpha is set, the
	 * alpha byte of every pixel is written row by row (y outer, x inner) through a deflater, so a
	 * 4x2 image feeds 8 bytes before compression. Otherwise the alpha part of the JPEG is null.
	 */
	public static Image toJpeg(BufferedImage image, Level quality, boolean imagesHaveAlpha) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		BufferedImage image2 = new BufferedImage(image.getWidth(null), image.getHeight(null),
				BufferedImage.TYPE_INT_RGB);
		Graphics gfx = image2.getGraphics();
		gfx.drawImage(image, 0, 0, null);

		JPEGEncodeParam param = new JPEGEncodeParam();
		param.setQuality(quality.getFactor());

		ImageEncoder encoder = ImageCodec.createImageEncoder(encoderFormat, baos, param);
		encoder.encode(image2);
		baos.flush();

		// encode alpha info
		byte[] alphaBytes = null;
		if (imagesHaveAlpha) {
			ByteArrayOutputStream alphaBaos = new ByteArrayOutputStream();
			DeflaterOutputStream dos = new DeflaterOutputStream(alphaBaos);
			int w = image.getWidth();
			int h = image.getHeight();
			for (int i = 0; i < h; i++)
				for (int j = 0; j < w; j++) {
					// Shifting right by 24 leaves the alpha in the low byte, and the & 0xff below
					// keeps the written value within 0 to 255 despite sign extension.
					byte b = (byte) (image.getRGB(j, i) >> 24);
					dos.write(b & 0xff);
				}
			// finish has to run before toByteArray, or the deflater's buffered output would be
			// missing from alphaBytes.
			dos.finish();
			dos.flush();
			alphaBytes = alphaBaos.toByteArray();
		}

		Image.JPEG jpeg = new Image.JPEG(baos.toByteArray(), alphaBytes);

		image.flush();
		return jpeg;
	}

	/**
	 * Creates a new button from three lossless shapes, one layer each at depths 1 to 3, each layer
	 * with its own set of the four boolean flags. The given button only supplies actions: each one
	 * is re-added with its own conditions and the value 6, then its bytes are copied over.
	 */
	public static Button buildButton(Button button, BufferedImage imageUp, BufferedImage imageOver,
			BufferedImage imageDown) throws Exception {
		Button newButton = new Button(false);

		Image.Lossless losslessUp = ImageUtil.createLosslessImage(imageUp, 5, true, false);
		Image.Lossless losslessOver = ImageUtil.createLosslessImage(imageOver, 5, true, false);
		Image.Lossless losslessDown = ImageUtil.createLosslessImage(imageDown, 5, true, false);

		Shape shapeUp = ImageUtil.shapeForImage(losslessUp, imageUp.getWidth(), imageUp.getHeight());
		Shape shapeOver = ImageUtil.shapeForImage(losslessOver, imageOver.getWidth(), imageOver.getHeight());
		Shape shapeDown = ImageUtil.shapeForImage(losslessDown, imageDown.getWidth(), imageDown.getHeight());

		newButton.addLayer(shapeUp, new Transform(0, 0), null, 1, true, true, false, false);
		newButton.addLayer(shapeDown, new Transform(0, 0), null, 2, false, false, true, false);
		newButton.addLayer(shapeOver, new Transform(0, 0), null, 3, false, false, false, true);

		ArrayList actions = button.getActions();
		for (int i = 0; i < actions.size(); i++) {
			Actions oldAction = (Actions) actions.get(i);
			Actions newAction = newButton.addActions(oldAction.getConditions(), 6);
			newAction.copyBytes(oldAction);
		}
		return newButton;
	}

	/**
	 * The new clip gets an optional empty first frame, then each source frame in order (numbered
	 * from 1), then an optional frame that calls stop. A 4-frame clip with both flags gives 6
	 * frames, with the source frames at positions 2 to 5.
	 */
	public static MovieClip copyClip(MovieClip clip, boolean addSpacerFrame, boolean addStopFrame) {
		MovieClip rv = new MovieClip();
		if (addSpacerFrame) {
			rv.appendFrame();
		}

		for (int i = 1; i <= clip.getFrameCount(); i++) {
			rv.appendFrame(clip.getFrame(i));
		}
		if (addStopFrame) {
			rv.appendFrame().stop();
			;
		}
		return rv;
	}
	
	/**
	 * Uses the same layout as copyClip, but reads the frames from a whole movie instead of a clip.
	 */
	public static MovieClip movieToClip( Movie mov, boolean addSpacerFrame, boolean addStopFrame )
	{
		MovieClip rv = new MovieClip();
		if( addSpacerFrame ){
			rv.appendFrame();
		}

		for( int i=1; i<=mov.getFrameCount(); i++ ){
			rv.appendFrame( mov.getFrame( i ) );
		}
		if( addStopFrame ){ rv.appendFrame().stop(); };
		return rv;
	}

	/**
	 * Scales to w by h through pixel replication, without smoothing. Wrapping the toolkit image in
	 * an ImageIcon waits for it to load, so its width and height are known before the ARGB copy is
	 * sized from them.
	 */
	public static BufferedImage scaleImage(BufferedImage image, int w, int h) {
		ReplicateScaleFilter filter = new ReplicateScaleFilter(w, h);
		FilteredImageSource filteredImageSource = new FilteredImageSource(image.getSource(), filter);
		java.awt.Image scaledImage = Toolkit.getDefaultToolkit().createImage(filteredImageSource);
		scaledImage = new ImageIcon(scaledImage).getImage();
		BufferedImage rv = new BufferedImage(scaledImage.getWidth(null), scaledImage.getHeight(null),
				BufferedImage.TYPE_INT_ARGB);
		Graphics gfx = rv.getGraphics();
		gfx.drawImage(scaledImage, 0, 0, null);
		gfx.dispose();
		return rv;
	}

	/**
	 * Only the AWT font's name and its italic and bold flags are read; its size is not used here.
	 */
	public static com.cyravik.flash.movie.Font toFlashFont(java.awt.Font font) {
		FontDefinition fontDefinition = new FontDefinition(font.getName(), 0, 0, 0, true, false, true, font.isItalic(),
				font.isBold(), false);
		return new com.cyravik.flash.movie.Font(fontDefinition);
	}

	public static Color toFlashColor(java.awt.Color color) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue());
	}
	
	/**
	 * alpha is a fraction scaled to 0 to 255 and truncated, so 0.5 gives 127 and 1.0 gives 255;
	 * values outside 0 to 1 are not clamped here.
	 */
	public static AlphaColor toAlphaColor(java.awt.Color color, float alpha) {
		return new AlphaColor(color.getRed(), color.getGreen(), color.getBlue(), (int)( 255 * alpha ));
	}
	
	/**
	 * The canvas grows by padding on each side, so a 10x10 image with padding 3 becomes 16x16, and
	 * the source is then drawn into it.
	 */
	public static BufferedImage addPadding(BufferedImage image, int padding) {
		BufferedImage paddedImage = new BufferedImage(image.getWidth() + padding * 2, image.getHeight( )+ padding * 2,
				BufferedImage.TYPE_INT_ARGB);
		Graphics gfx = paddedImage.getGraphics();
		gfx.drawImage(image, 1, 1, null);

		return paddedImage;
	}

	/**
	 * Returns the symbol of the first placement in the frame whose name matches exactly, or null
	 * when none matches.
	 */
	public static Symbol findSymbol(Frame frame, String name) {
		Placement placements[] = frame.getPlacements();
		for (int i = 0; i < placements.length; i++) {
			if (placements[i].getName().compareTo(name) == 0) {
				return placements[i].getInstance().getSymbol();
			}
		}

		return null;
	}

}
