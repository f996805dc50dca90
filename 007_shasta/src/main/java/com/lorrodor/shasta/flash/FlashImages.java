/*
 * Converts AWT images, fonts and colors, and rendered page sections, into objects of the flash
 * movie library: bitmap shapes (lossless or JPEG), buttons, movie clips and action blocks. Image
 * helpers first copy the pixels into a fresh BufferedImage of a fixed type, such as a palette copy
 * in mergeAlpha or an RGB copy before JPEG encoding, then pass the result to
 * ImageUtil.shapeForImage. Button and clip builders copy frames and action bytes out of existing
 * movie objects. Most loops poll the shared static abort flag and stop early once it is non-zero,
 * returning whatever was built so far. Text constants are produced at class load by the two
 * private decode helpers.
 */
package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.events.MovieHolder;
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
import com.lorrodor.shasta.archive2.FileResource;
import com.lorrodor.shasta.swf.LosslessImage;
import com.lorrodor.shasta.swf.SwfImage;
import com.lorrodor.shasta.imagecache.ImageSource;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.IconTextItem;
import com.lorrodor.shasta.view.PageSection;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ZoomLevel;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.FilteredImageSource;
import java.awt.image.ReplicateScaleFilter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public final class FlashImages implements Tuning {

	private static Logger log = LoggerFactory.getLogger(decodeString(decodeChars("")));
	/**
	 * Text constants built once at class load by decodeString; by their use, index 0 prefixes a
	 * debug message, 1 names the JAI encoder, 2 to 4 feed buildActions and 5 names the button
	 * placement that buildButton looks up.
	 */
	private static final String[] strings = new String[]{
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))};
	/**
	 * Shared cancel flag: zero means keep working, and any non-zero value makes the loops in this
	 * class stop early with a partial result; it is static and public, so one setting affects
	 * every caller at once.
	 */
	public static int abort;

	public static BufferedImage addBorder(BufferedImage source) {
		if (source == null) {
			return source;
		}
		// Both dimensions grow by 6 and the source is drawn at offset 3, so a 100x40 image becomes
		// 106x46 with a 3-pixel transparent margin on every side; type 2 is TYPE_INT_ARGB, which
		// keeps that margin transparent.
		int width = source.getWidth() + 6;
		int height = source.getHeight() + 6;
		BufferedImage result = new BufferedImage(width, height, 2);
		Graphics g = result.getGraphics();
		g.drawImage(source, 3, 3, null);
		// The source is flushed only after it has been copied into the result, so callers should
		// treat the returned image as the one to keep.
		source.flush();
		return result;
	}

	/**
	 * Create a flash image using a lossless compression
	 */
	public static Shape losslessShape(BufferedImage source, ZoomLevel zoom, boolean alpha) {
		Image.Lossless image = null;
		// HIGH zoom encodes the source unchanged with format argument 5; every other zoom first
		// goes through mergeAlpha, which reduces the colors to a palette, and then uses argument
		// 3.
		boolean hiQuality = zoom.equals(ZoomLevel.HIGH);
		if (hiQuality) {
			image = ImageUtil.createLosslessImage(source, 5, alpha);
		} else {
			image = ImageUtil.createLosslessImage(mergeAlpha(source, zoom, alpha), 3, alpha);
		}
		// The shape is sized from the original source, which matches the image in both branches
		// because mergeAlpha keeps width and height.
		return ImageUtil.shapeForImage(image, source.getWidth(), source.getHeight());
	}

	public static Shape bitmapShape(FileResource resource, ZoomLevel zoom, boolean alpha) {
		LosslessImage image = new LosslessImage(resource, zoom, alpha);
		// These LosslessImage-based builders differ only in the object handed to the LosslessImage
		// constructor; the shape size comes from the image itself, not from the caller.
		return ImageUtil.shapeForImage(image, image.getWidth4(), image.getHeight4());
	}

	public static Shape assetShape(com.lorrodor.shasta.imagecache.CachedImage image, ZoomLevel zoom, boolean alpha) {
		LosslessImage loImage = new LosslessImage(image, zoom, alpha);
		return ImageUtil.shapeForImage(loImage, loImage.getWidth4(), loImage.getHeight4());
	}

	public static Shape documentShape(Node node, ZoomLevel zoom, boolean alpha) {
		LosslessImage image = new LosslessImage(node, zoom, alpha);
		return ImageUtil.shapeForImage(image, image.getWidth4(), image.getHeight4());
	}

	public static Shape imageSourceShape(ImageSource source, ZoomLevel zoom, boolean alpha) {
		LosslessImage image = new LosslessImage(source, zoom, alpha);
		return ImageUtil.shapeForImage(image, image.getWidth4(), image.getHeight4());
	}

	public static Shape shapeElementShape(IconTextItem item, ZoomLevel zoom, boolean alpha, int frame) {
		LosslessImage image = new LosslessImage(item, zoom, alpha, frame);
		return ImageUtil.shapeForImage(image, image.getWidth4(), image.getHeight4());
	}

	/**
	 * copies alpha from icon to target image
	 */
	public static BufferedImage mergeAlpha(BufferedImage icon, ZoomLevel zoom, boolean alpha) {
		BufferedImage target = null;
		int width = icon.getWidth();
		int height = icon.getHeight();
		// Type 13 is TYPE_BYTE_INDEXED, so drawing into it reduces the colors to a palette, with
		// dithering and quality color rendering requested to soften the reduction.
		BufferedImage alphaJpeg = new BufferedImage(icon.getWidth(), icon.getHeight(), 13);
		Graphics2D g = (Graphics2D) alphaJpeg.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g.drawImage(icon, 0, 0, null);
		g.dispose();
		g = null;
		// Without alpha the palette copy is returned as is; with alpha a new ARGB image combines
		// the original transparency with the reduced colors.
		if (alpha) {
			target = new BufferedImage(icon.getWidth(), icon.getHeight(), 2);
			int x = 0;
			// Walks the image column by column, with x outer and y inner; on each pass it either
			// advances y or, at the column end or on abort, moves to the next x, and a non-zero
			// abort ends both loops.
			block4: while (x < width && FlashImages.abort == 0) {
				int y = 0;
				do {
					if (y >= height || FlashImages.abort != 0) {
						++x;
						continue block4;
					}
					// 0xFF000000 keeps only the alpha byte of the original pixel and 0x00FFFFFF
					// only the RGB of the palette copy, so an original 0x80112233 whose palette
					// color is 0xFF102030 becomes 0x80102030.
					int pixel = icon.getRGB(x, y) & -16777216;
					int mask = alphaJpeg.getRGB(x, y) & 16777215;
					target.setRGB(x, y, pixel | mask);
					++y;
				} while (FlashImages.abort == 0);
			}
		} else {
			target = alphaJpeg;
		}
		return target;
	}

	/**
	 * Create a masked image from the passed one
	 */
	public static Shape maskedShape(BufferedImage source, ZoomLevel zoom, BufferedImage alpha) throws Exception {
		Image image = jpegWithAlphaImage(source, zoom, alpha);
		return ImageUtil.shapeForImage(image, source.getWidth(), source.getHeight());
	}

	/**
	 * Create a jpeg shape from the image.
	 */
	public static Shape jpegShape(BufferedImage source, ZoomLevel zoom, boolean alpha) throws Exception {
		Image image = jpegImage(source, zoom, alpha);
		return ImageUtil.shapeForImage(image, source.getWidth(null), source.getHeight(null));
	}

	public static Shape imageSourceBitmapShape(ImageSource source, ZoomLevel zoom, boolean alpha) throws IOException {
		SwfImage swfImage = new SwfImage(source, zoom, alpha);
		return ImageUtil.shapeForImage(swfImage, swfImage.getImageWidth(), swfImage.getImageHeight());
	}

	public static Shape resourceBitmapShape(FileResource resource, ZoomLevel zoom, boolean alpha) throws IOException {
		SwfImage image = new SwfImage(resource, zoom, alpha);
		return ImageUtil.shapeForImage(image, image.getImageWidth(), image.getImageHeight());
	}

	public static Image jpegWithAlphaImage(BufferedImage source, ZoomLevel zoom, BufferedImage alpha) throws Exception {
		BufferedImage jpeg = null;
		Image.JPEG image = null;
		ByteArrayOutputStream jpegImage = new ByteArrayOutputStream();
		// Type 1 is TYPE_INT_RGB; drawing into it drops any alpha, since the JPEG part carries
		// only color.
		BufferedImage rgbImage = new BufferedImage(source.getWidth(null), source.getHeight(null), 1);
		Graphics g = rgbImage.getGraphics();
		g.drawImage(source, 0, 0, null);
		g = null;
		JPEGEncodeParam param = new JPEGEncodeParam();
		// JPEG quality comes from the zoom level's weight, so each ZoomLevel sets its own size and
		// quality trade-off.
		param.setQuality(zoom.getWeight());
		ImageEncoder encoder = ImageCodec.createImageEncoder(strings[1], jpegImage, param);
		encoder.encode(rgbImage);
		jpegImage.flush();
		ByteArrayOutputStream deflatedAlpha = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(deflatedAlpha);
		// The alpha image must be backed by a DataBufferByte, or this cast throws; its raw raster
		// bytes are zlib-deflated and stored as the separate alpha data of the JPEG image.
		byte[] data = ((DataBufferByte) alpha.getData().getDataBuffer()).getData();
		deflater.write(data);
		// finish() writes the remaining compressed bytes and the stream trailer, which must happen
		// before toByteArray reads the buffer.
		deflater.finish();
		deflater.flush();
		byte[] alphaBytes = deflatedAlpha.toByteArray();
		log.debug(strings[0] + alphaBytes.length);
		image = new Image.JPEG(jpegImage.toByteArray(), alphaBytes);
		source.flush();
		return image;
	}

	public static Image jpegImage(BufferedImage source, ZoomLevel zoom, boolean alpha) throws Exception {
		BufferedImage jpeg = null;
		Image.JPEG image = null;
		ByteArrayOutputStream jpegImage = new ByteArrayOutputStream();
		BufferedImage rgbImage = new BufferedImage(source.getWidth(null), source.getHeight(null), 1);
		Graphics g = rgbImage.getGraphics();
		g.drawImage(source, 0, 0, null);
		g = null;
		JPEGEncodeParam param = new JPEGEncodeParam();
		param.setQuality(zoom.getWeight());
		ImageEncoder encoder = ImageCodec.createImageEncoder(strings[1], jpegImage, param);
		encoder.encode(rgbImage);
		jpegImage.flush();
		// Same encoding as jpegWithAlphaImage but with no alpha data; the alpha flag is not
		// consulted.
		image = new Image.JPEG(jpegImage.toByteArray(), null);
		source.flush();
		return image;
	}

	/**
	 * Builds a new button from the three state images and copies the actions
	 * of the given button into it.
	 */
	public static Button addStateImages(Button newButton, BufferedImage up, BufferedImage hit, BufferedImage over) throws Exception {
		int width = up.getWidth();
		int height = up.getHeight();
		// The three state images are encoded losslessly with alpha and format argument 5, then
		// stacked at depths 1 to 3 at the origin, each with its own combination of state flags.
		Button button = new Button(false);
		Image.Lossless upImage = ImageUtil.createLosslessImage(up, 5, true);
		Image.Lossless hitImage = ImageUtil.createLosslessImage(hit, 5, true);
		Image.Lossless overImage = ImageUtil.createLosslessImage(over, 5, true);
		Shape upShape = ImageUtil.shapeForImage(upImage, width, height);
		Shape hitShape = ImageUtil.shapeForImage(hitImage, hit.getWidth(), hit.getHeight());
		Shape overShape = ImageUtil.shapeForImage(overImage, over.getWidth(), over.getHeight());
		button.addLayer(upShape, new Transform(0.0, 0.0), null, 1, true, true, false, false);
		button.addLayer(overShape, new Transform(0.0, 0.0), null, 2, false, false, true, false);
		button.addLayer(hitShape, new Transform(0.0, 0.0), null, 3, false, false, false, true);
		// Only the actions of the passed button are taken over; each block is re-added with its
		// conditions and its bytes copied, and the loop stops early on abort.
		ArrayList<?> actions = newButton.getActions();
		for (int i = 0; i < actions.size(); ++i) {
			Actions actions2 = (Actions) actions.get(i);
			Actions actions3 = button.addActions(actions2.getConditions(), 8);
			actions3.copyBytes(actions2);
			if (FlashImages.abort != 0) break;
		}
		return button;
	}

	/**
	 * Creates a new MovieClip by copying the frames of the passed MovieClip.
	 * Optionally a blank frame is prepended and a stopping frame is appended.
	 *
	 * @param movieClip
	 *            The MovieClip to copy.
	 */
	public static MovieClip copyClip(MovieClip movieClip, boolean preFix, boolean postFix) {
		MovieClip newMovieClip = new MovieClip();
		if (preFix) {
			newMovieClip.appendFrame();
		}
		// Frames are numbered from 1, so the loop runs from 1 to getFrameCount inclusive; a
		// 3-frame clip with both prefix and postfix set yields 5 frames: blank, the 3 copies, then
		// a stop frame.
		int counter = 1;
		while (counter <= movieClip.getFrameCount()) {
			Frame next = movieClip.getFrame(counter);
			newMovieClip.appendFrame(next);
			if (FlashImages.abort != 0) break;
			++counter;
		}
		if (postFix) {
			Frame finalFrame = newMovieClip.appendFrame();
			finalFrame.stop();
		}
		return newMovieClip;
	}

	/**
	 * Creates a new MovieClip by copying the frames of the passed Movie.
	 * Optionally a blank frame is prepended and a stopping frame is appended.
	 *
	 * @param movie
	 *            The Movie to copy.
	 */
	public static MovieClip copyMovieClip(Movie movie, boolean preFix, boolean postFix) {
		MovieClip newMovieClip = new MovieClip();
		if (preFix) {
			newMovieClip.appendFrame();
		}
		// Same 1-based frame copy as copyClip, taken from a whole Movie instead of a clip.
		int counter = 1;
		while (counter <= movie.getFrameCount()) {
			Frame next = movie.getFrame(counter);
			newMovieClip.appendFrame(next);
			if (FlashImages.abort != 0) break;
			++counter;
		}
		if (postFix) {
			Frame finalFrame = newMovieClip.appendFrame();
			finalFrame.stop();
		}
		return newMovieClip;
	}

	public static BufferedImage scaleImage(BufferedImage source, int scaleWidth, int scaleHeight) {
		// ReplicateScaleFilter scales by repeating or dropping pixels, with no smoothing.
		ReplicateScaleFilter filter = new ReplicateScaleFilter(scaleWidth, scaleHeight);
		FilteredImageSource fip = new FilteredImageSource(source.getSource(), filter);
		java.awt.Image scaledImage = Toolkit.getDefaultToolkit().createImage(fip);
		// Wrapping in ImageIcon waits until the Toolkit image is fully loaded, so the width and
		// height read next are real values and not -1.
		java.awt.Image image = new ImageIcon(scaledImage).getImage();
		BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null), 2);
		Graphics g = result.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
	}

	/**
	 * converts java's awt font to flash font
	 */
	public static Font toFlashFont(java.awt.Font source) {
		FontDefinition def = new FontDefinition(source.getName(), 0.0, 0.0, 0.0, true, false, true, source.isItalic(), source.isBold(),
				false, false, false);
		return new Font(def);
	}

	/**
	 * convert java's awt color to flash color
	 */
	public static Color toFlashColor(java.awt.Color source) {
		return new Color(source.getRed(), source.getGreen(), source.getBlue());
	}

	/**
	 * converts java's awt color to flash alpha color
	 */
	public static AlphaColor toAlphaColor(java.awt.Color source, float alpha) {
		// Alpha runs from 0 to 1 and is scaled to 0 to 255 with truncation, so 0.5 gives 127.
		return new AlphaColor(source.getRed(), source.getGreen(), source.getBlue(), (int) (255.0f * alpha));
	}

	/**
	 * create a padding for given source image
	 */
	public static BufferedImage addPadding(BufferedImage source, int pixel) {
		// The canvas grows by pixel on each side, so padding 3 turns a 10x10 image into 16x16.
		BufferedImage image = new BufferedImage(source.getWidth() + pixel * 2, source.getHeight() + pixel * 2, 2);
		image.getGraphics().drawImage(source, 1, 1, null);
		return image;
	}

	public static Symbol findSymbol(Frame frame, String symbolName) {
		Placement[] placements = frame.getPlacements();
		Symbol symbol = null;
		int i = 0;
		// Linear scan in placement order; the first placement whose name equals symbolName wins,
		// and the result is null if none matches or abort is set first.
		while (i < placements.length) {
			String symbolNameFound = placements[i].getName();
			// Every placement in the frame needs a non-null name here, because compareTo is called
			// on it.
			if (symbolNameFound.compareTo(symbolName) == 0) {
				symbol = placements[i].getInstance().getSymbol();
				break;
			}
			if (FlashImages.abort != 0) break;
			++i;
		}
		return symbol;
	}

	public static Shape rectangleShape(Rectangle bounds, ShapeStyle border) {
		Shape shape = new Shape();
		AlphaColor border1 = new AlphaColor(border.getLineColor().getRed(), border.getLineColor().getGreen(),
				border.getLineColor().getBlue(), border.getThickness() == 0 ? 0 : 255);
		shape.defineFillStyle(new AlphaColor(border.getFillColor().getRed(), border.getFillColor().getGreen(), border.getFillColor().getBlue(),
				(int) (border.getOpacity() * 255.0f)));
		shape.setLeftFillStyle(1);
		shape.defineLineStyle(border.getThickness(), border1);
		shape.setLineStyle(1);
		// The outline uses only bounds.width and bounds.height, never bounds.x or bounds.y, so the
		// shape starts at its own origin and the caller places it.
		shape.move(0.0, 0.0);
		shape.line(bounds.width - 1, 0.0);
		shape.line(bounds.width - 1, bounds.height - 1);
		shape.line(0.0, bounds.height - 1);
		shape.line(0.0, 0.0);
		return shape;
	}

	/**
	 * Get the simple button, passed shape is used as the up state only
	 */
	public static Button simpleButton(MovieHolder context, Shape shape) throws Exception {
		return buildButton(context, shape, null, null, null);
	}

	/**
	 * Get the non-simple button (four state buttons)
	 */
	public static Button buildButton(MovieHolder context, Shape up, Shape over, Shape down, Shape hit) throws Exception {
		Button button = new Button(true);
		Frame firstFrame = context.getMovie().getFrame(1);
		// The movie's first frame must hold a placement named by strings[5] whose symbol is a
		// Button; its action blocks serve as the template for every built button.
		Button baseButton = (Button) FlashImages.findSymbol(firstFrame, strings[5]);
		for (Object element : baseButton.getActions()) {
			Actions actions = (Actions) element;
			Actions copy = button.addActions(actions.getConditions(), 8);
			copy.copyBytes(actions);
			if (FlashImages.abort != 0) break;
		}
		// The up shape is required at depth 1; over, down and hit are optional and keep depths 2,
		// 3 and 4 even when an earlier one is missing.
		button.addLayer(up, new Transform(0.0, 0.0), null, 1, true, false, false, false);
		if (over != null) {
			button.addLayer(over, new Transform(0.0, 0.0), null, 2, false, true, false, false);
		}
		if (down != null) {
			button.addLayer(down, new Transform(0.0, 0.0), null, 3, false, false, false, true);
		}
		if (hit != null) {
			button.addLayer(hit, new Transform(0.0, 0.0), null, 4, false, false, true, false);
		}
		return button;
	}

	public static Rectangle boundsOf(SlideViewlet handler) {
		PageSection section = handler.getSlideList();
		Dimension sectionSize = section.getSizeOnly();
		Dimension hostSize = section.getParent().getSizeOnly();
		DisplayMode layout = section.getLayout();
		// STRETCH scales the handler's position and size by the fit factor; with scale 0.5,
		// position (200,100) and size 400x300 give (100,50,200,150).
		if (layout == DisplayMode.STRETCH) {
			float scale = GeometryUtils.fitScale(sectionSize, hostSize);
			int x = (int) ((float) handler.getPosX() * scale);
			int y = (int) ((float) handler.getPosY() * scale);
			int width = (int) ((float) handler.getWidth() * scale);
			int height = (int) ((float) handler.getHeight() * scale);
			return new Rectangle(x, y, width, height);
		}
		if (layout == DisplayMode.TILE) {
			// TILE always covers the whole host area, since the tiled section is repeated across
			// it.
			return new Rectangle(0, 0, hostSize.width, hostSize.height);
		}
		// Any other layout keeps the handler's size and offsets its position by the section's
		// origin.
		return new Rectangle(section.getX() + handler.getPosX(), section.getY() + handler.getPosY(), handler.getWidth(), handler.getHeight());
	}

	/**
	 * Function that renders given PageSection data from the host SlideViewlet
	 * onto a BufferedImage and returns its handle.
	 *
	 * @param handler
	 *            The handler whose section is rendered.
	 */
	public static BufferedImage renderPage(SlideViewlet handler) {
		PageSection section = handler.getSlideList();
		Dimension sectionSize = section.getSizeOnly();
		Dimension hostSize = section.getParent().getSizeOnly();
		Page parent = null;
		if (section.getParent() instanceof Page) {
			parent = (Page) section.getParent();
		}
		java.awt.Color fillColor = parent != null ? parent.getBackground() : java.awt.Color.WHITE;
		// The canvas has the host's size, not the section's, so every layout below paints into the
		// full host area.
		BufferedImage image = new BufferedImage(hostSize.width, hostSize.height, 2);
		Graphics2D g = (Graphics2D) image.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		// Only hidden handlers get an explicit background fill; otherwise the canvas starts fully
		// transparent.
		if (handler.isHidden()) {
			g.setBackground(fillColor);
			g.clearRect(0, 0, hostSize.width, hostSize.height);
		}
		DisplayMode scalingMode = section.getLayout();
		if (scalingMode == DisplayMode.STRETCH) {
			AffineTransform savedTr = g.getTransform();
			float scale = GeometryUtils.fitScale(sectionSize, hostSize);
			int fittedWidth = (int) ((float) sectionSize.getWidth() * scale);
			int fittedHeight = (int) ((float) sectionSize.getHeight() * scale);
			// The centering offsets are divided by scale because the translate comes after the
			// scale; for example, a 400x400 section at scale 1.5 in an 800x600 host fits to
			// 600x600, so offSetX = 100 / 1.5 = 66 and offSetY = 0.
			int offSetX = (int) ((hostSize.width - fittedWidth) / 2 / scale);
			int offSetY = (int) ((hostSize.height - fittedHeight) / 2 / scale);
			g.scale(scale, scale);
			g.translate(offSetX, offSetY);
			handler.paint(g);
			g.setTransform(savedTr);
			// When abort is set, this branch does not return; control passes the TILE test and
			// reaches the untransformed paint at the end.
			if (FlashImages.abort == 0) {
				return image;
			}
		}
		if (scalingMode == DisplayMode.TILE) {
			AffineTransform savedTr = g.getTransform();
			int startPosX = 0;
			int startPosY = 0;
			// paint the section column by column until the host area is covered
			while (startPosX < hostSize.width) {
				// Each paint in a column shifts the transform down by one section height; for a
				// 300x200 section in an 800x600 host this paints columns at x 0, 300 and 600 with
				// rows at 0, 200 and 400, nine paints in all. The section width and height must be
				// positive or these loops never end.
				while (startPosY < hostSize.height) {
					handler.paint(g);
					startPosY = (int) ((double) startPosY + sectionSize.getHeight());
					g.translate(0.0, sectionSize.getHeight());
				}
				// The transform is reset before each column, so the vertical shifts do not carry
				// over and only the new x offset applies.
				g.setTransform(savedTr);
				startPosX = (int) ((double) startPosX + sectionSize.getWidth());
				startPosY = 0;
				g.translate(startPosX, 0);
			}
			g.setTransform(savedTr);
			return image;
		}
		// Layouts other than STRETCH and TILE paint once at the identity transform.
		handler.paint(g);
		return image;
	}

	/**
	 * returns the actions that stop the movie unless the called method
	 * returns true
	 */
	public static Actions[] buildActions() throws IOException {
		Vector<Actions> actions = new Vector<Actions>();
		// Stack sequence: push 0 as the argument count, fetch the variable named by strings[3],
		// push the method name strings[2], call the method, negate the result, and jump past stop
		// to the label strings[4] when the negation is true.
		Actions action8 = new Actions(1, 8);
		action8.push(0.0);
		action8.push(strings[3]);
		action8.getVariable();
		action8.push(strings[2]);
		action8.callMethod();
		action8.not();
		action8.ifJump(strings[4]);
		action8.stop();
		action8.jumpLabel(strings[4]);
		action8.end();
		action8.done();
		actions.add(action8);
		return actions.toArray(new Actions[actions.size()]);
	}

	/**
	 * copy actions from source frame into target frame
	 */
	public static void copyActions(Frame sourceFrame, Frame targetFrame) {
		Actions sourceActions = sourceFrame.getActions();
		// Each action block of the source frame is passed to setActions on the target in order,
		// stopping early on abort.
		for (Object element : sourceActions) {
			Actions action = (Actions) element;
			targetFrame.setActions(action);
			if (FlashImages.abort != 0) break;
		}
	}

	private static char[] decodeChars(String s) {
		char[] cs = s.toCharArray();
		// Only a one-character input is changed, by XOR with 70; any other length is returned as
		// is.
		if (cs.length == 1) {
			cs[0] = (char) (cs[0] ^ 70);
		}
		return cs;
	}

	private static String decodeString(char[] cs) {
		int l = cs.length;
		int n = 0;
		while (n < (l = cs.length)) {
			block4: {
				// Each character is XORed with a key chosen by its index mod 5 from the cycle 50,
				// 92, 72, 113, 70; for example, index 7 gives 7 % 5 = 2 and uses 72.
				switch (n % 5) {
				case 0: {
					cs[n] = (char) (cs[n] ^ 50);
					break block4;
				}
				case 1: {
					cs[n] = (char) (cs[n] ^ 92);
					break block4;
				}
				case 2: {
					cs[n] = (char) (cs[n] ^ 72);
					break block4;
				}
				case 3: {
					cs[n] = (char) (cs[n] ^ 113);
					break block4;
				}
				default: {
					cs[n] = (char) (cs[n] ^ 70);
				}
				}
			}
			++n;
		}
		// The array is changed in place and the result is interned, so equal decoded texts share
		// one String instance.
		return new String(cs).intern();
	}
}
