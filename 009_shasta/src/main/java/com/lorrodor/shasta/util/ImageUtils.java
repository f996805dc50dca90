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
import java.awt.GraphicsDevice;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Image and icon helper methods.
 */
public class ImageUtils
{
	static private Logger log = LogManager.getLogger(decodeXor(toXorChars("")));

	public static BufferedImage scaleImage(final Image image, final double width, final double height)
	{
		return ImageUtils.scaleImageQuality(image, width, height, false);
	}
	
	/**
	 * This method scales the image to the available bounds.
	 *
	 * @param image the image to rescale
	 * @param width the maximum width
	 * @param height the maximum height
	 * @param quality <code>true</code> if you want high-quality, or <code>false</code> for faster rescaling. For large images
	 *            this can make a large difference
	 * @return A scaled version of the image, according to the quality and aspect ratio
	 */
	public static BufferedImage scaleImageQuality(final Image image, final double width, final double height, final boolean quality)
	{
		final double iw = image.getWidth(null);
		final double ih = image.getHeight(null);
		double scale = 1;
		if (iw / ih < width / height)
		{
			scale = height / ih;
			if (XmlUtils.debugFlag != 0)
				scale = width / iw;
		}
		else
		{
			scale = width / iw;
		}
		RenderingHints useAASettings = null;
		if (quality)
		{
			useAASettings = new RenderingHints(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			useAASettings.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			useAASettings.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			useAASettings.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		}
		final AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), useAASettings);
		if (image instanceof BufferedImage)
			return op.filter((BufferedImage) image, null);
		else
			return op.filter(ImageUtils.toCompatibleImage(image), null);
	}

	/**
	 * This method returns a new BufferedImage object that is rotated 90 degrees clockwise.
	 *
	 * @param image A BufferedImage object of the image that is to be rotated.
	 * @return A BufferedImage object that is the rotated image.
	 */
	public static BufferedImage rotateRight(final BufferedImage image)
	{
		final BufferedImage output = new BufferedImage(image.getHeight(), image.getWidth(), BufferedImage.TYPE_INT_RGB);

		final Graphics2D g = output.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.translate(image.getHeight(), 0);
		g.rotate(Math.toRadians(90));
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return output;
	}


	/**
	 * This method returns a new BufferedImage object that is rotated 90 degrees counter-clockwise.
	 *
	 * @param image A BufferedImage object of the image that is to be rotated.
	 * @return A BufferedImage object that is the rotated image.
	 */
	public static BufferedImage rotateLeft(final BufferedImage image)
	{
		final BufferedImage output = new BufferedImage(image.getHeight(), image.getWidth(), BufferedImage.TYPE_INT_RGB);

		final Graphics2D g = output.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.translate(0, image.getWidth());
		g.rotate(Math.toRadians(-90));
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return output;
	}

	/**
	 * Gets the coordinates necessary for a centered image.
	 *
	 * @param image the image to get dimensions for.
	 * @param x the available width
	 * @param y the available height
	 * @return the coordinates, as a Dimension, of where to draw the image.
	 */
	public static Dimension getCenteredOffset(final BufferedImage image, final int x, final int y)
	{
		final Dimension contentStart = new Dimension();
		contentStart.width = (x - image.getWidth()) / 2;
		contentStart.height = (y - image.getHeight()) / 2;
		return contentStart;
	}

	/**
	 * This method read an image from an InputStream.
	 *
	 * @param in the InputStream to read.
	 * @param type the type of image the InputStream contains.
	 * @return the read image.
	 */
	public static BufferedImage readImage(final InputStream in, final String type)
	{
		BufferedImage bufImage = null;
		try
		{
			if (ImageIO.getImageReadersByFormatName(type).hasNext())
			{
				bufImage = ImageIO.read(in);
				if (!GraphicsEnvironment.isHeadless() && bufImage.getType() != BufferedImage.TYPE_INT_ARGB)
					bufImage = toCompatibleImage(bufImage);
			}
			else
			{ // fall back to JAI for formats ImageIO cannot read
				final MemoryCacheSeekableStream ss = new MemoryCacheSeekableStream(in);
				final RenderedOp op = JAI.create(strings[10], ss);

				if (GraphicsEnvironment.isHeadless())
					bufImage = ((PlanarImage) op).getAsBufferedImage();
				else
				{
					bufImage = toBufferedImage(op);
					((PlanarImage) op).dispose();
				}
			}
		}
		catch (final IOException e)
		{
			throw new WrappedException(e);
		}
		return bufImage;
	}

	/**
	 * This method writes (saves) an image to the OutputStream.
	 *
	 * @param out the OutputStream to write to.
	 * @param type the type of the image.
	 * @param image the image to be written.
	 */
	public static void writeImage(final OutputStream out, final String type, BufferedImage image)
	{
		int _debugFlag = XmlUtils.debugFlag;
		try
		{
			if (ImageIO.getImageWritersByFormatName(type).hasNext())
			{
				if (type.equalsIgnoreCase(strings[8]) || type.equalsIgnoreCase(strings[7]) || type.equalsIgnoreCase(strings[2]))
				{
					final BufferedImage litImg = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
					litImg.createGraphics().drawImage(image, 0, 0, null);
					image = litImg;
				}
				if (!ImageIO.write(image, type, out))
					ImageUtils.log.warn(strings[5]+type+strings[3]);
				if (_debugFlag == 0)
					return;
			}

			if (type.equalsIgnoreCase(strings[6]) || type.equalsIgnoreCase(strings[1]))
			{
				final ParameterBlock pb = new ParameterBlock();
				pb.addSource(PlanarImage.wrapRenderedImage(image));
				final TIFFEncodeParam param = new TIFFEncodeParam();
				pb.add(out);
				pb.add(strings[9]);
				pb.add(param);
				JAI.create(strings[4], pb);
				if (_debugFlag == 0)
					return;
			}
			ImageUtils.log.warn(strings[0]+type);
		}
		catch (final IOException e)
		{
			throw new WrappedException(e);
		}
	}

	/**
	 * Converts a RenderedImage into a BufferedImage with a compatible color model.
	 *
	 * @param input the RenderedImage to convert.
	 * @return a BufferedImage with a compatible color model.
	 */
	public static BufferedImage toBufferedImage(final RenderedImage input)
	{
		// Create a translucent BufferedImage compatible with the default screen
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice gs = ge.getDefaultScreenDevice();
		final GraphicsConfiguration gc = gs.getDefaultConfiguration();
		final BufferedImage compatibleImage = gc.createCompatibleImage(input.getWidth(), input.getHeight(), Transparency.TRANSLUCENT);
		// Render image on created compatible BufferedImage
		compatibleImage.createGraphics().drawRenderedImage(input, new AffineTransform());
		return compatibleImage;
	}

	/**
	 * Copies the image into a translucent image compatible with the default screen.
	 *
	 * @param input Image to convert.
	 * @return The compatible image.
	 */
	public static BufferedImage toCompatibleImage(final Image input)
	{
		// Create a translucent BufferedImage compatible with the default screen
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice gs = ge.getDefaultScreenDevice();
		final GraphicsConfiguration gc = gs.getDefaultConfiguration();
		final BufferedImage compatibleImage = gc.createCompatibleImage(input.getWidth(null), input.getHeight(null), Transparency.TRANSLUCENT);
		// Render image on created compatible image
		compatibleImage.createGraphics().drawImage(input, 0, 0, null);
		return compatibleImage;
	}

	/**
	 * Creates a graphics object for the image which has antialiasing turned on.
	 *
	 * @param image The image to create a quality graphics object for.
	 * @return The graphics object.
	 */
	public static Graphics2D createQualityGraphics(final BufferedImage image)
	{
		final Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		return g;
	}

	/**
	 * Take an image icon, and fade it by a certain percentage.
	 *
	 * @param input The icon to fade.
	 * @param fadePercent The percentage to fade out.
	 * @return The faded icon.
	 */
	public static Icon fadeImageIcon(final ImageIcon input, final float fadePercent)
	{
		final Image fadedImg = ImageUtils.fadeImage(input.getImage(), fadePercent);
		final ImageIcon output = new ImageIcon(fadedImg);
		return output;
	}

	/**
	 * Convert an image and fade it by a certain percentage.
	 *
	 * @param input The image to fade.
	 * @param fadePercent The percentage to fade.
	 * @return A faded version of the image.
	 */
	public static Image fadeImage(final Image input, final float fadePercent)
	{
		final BrightnessFilter filter = new BrightnessFilter(fadePercent);
		final FilteredImageSource producer = new FilteredImageSource(input.getSource(), filter);
		return Toolkit.getDefaultToolkit().createImage(producer);
	}

	/**
	 * Draws an icon on top of another, so they appear overlayed. The first icon is the background.
	 *
	 * @param icon1 Background icon.
	 * @param icon2 Foreground icon.
	 * @return The overlayed icon.
	 */
	public static Icon overlayIcon(final Icon icon1, final Icon icon2)
	{
		final int icon2StartX = (icon1.getIconWidth() - icon2.getIconWidth()) / 2;
		final int icon2StartY = (icon1.getIconHeight() - icon2.getIconHeight()) / 2;
		final BufferedImage img = ImageUtils.createBlankImage(icon1.getIconWidth(), icon1.getIconHeight());
		final Graphics2D g = img.createGraphics();
		icon1.paintIcon(null, g, 0, 0);
		icon2.paintIcon(null, g, icon2StartX, icon2StartY);
		g.dispose();
		return new ImageIcon(img);
	}

	/**
	 * Fades an icon down to an alpha value. Completely transparent if alpha is zero.
	 *
	 * @param icon The icon to fade using an alpha mask.
	 * @param alpha The alpha level to fade to, 0..1.
	 * @return The faded icon.
	 */
	public static Icon fadeIconAlpha(final Icon icon, final float alpha)
	{
		final int actualOpacity = (int) (255 * alpha);
		final BufferedImage img = ImageUtils.createBlankImage(icon.getIconWidth(), icon.getIconHeight());
		final Graphics2D g = img.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.setComposite(AlphaComposite.DstIn);
		g.setColor(new Color(0, 0, 0, actualOpacity));
		g.fillRect(0, 0, icon.getIconWidth(), icon.getIconHeight());
		g.dispose();
		return new ImageIcon(img);
	}

	/**
	 * Crop an icon to the specified Rectangle.
	 *
	 * @param icon The icon to crop.
	 * @param rect The Rectangle to crop to.
	 * @return A new cropped icon.
	 */
	public static ImageIcon cropIcon(final Icon icon, final Rectangle rect)
	{
		final BufferedImage img = ImageUtils.createBlankImage((int) rect.getWidth(), (int) rect.getHeight());
		icon.paintIcon(null, img.createGraphics(), (int) -rect.getX(), (int) -rect.getY());
		return new ImageIcon(img);
	}

	/**
	 * Fills the shape of the first icon with the paint and draws the second icon on top of the result.
	 *
	 * @param input The icon whose alpha shape is filled with the paint.
	 * @param mask The icon painted over the filled shape.
	 * @param maskPaint The paint used to fill the shape.
	 * @return The modified icon.
	 */
	public static Icon maskIcon(final Icon input, final Icon mask, final Paint maskPaint)
	{
		final BufferedImage img1 = ImageUtils.createBlankImage(input.getIconWidth(), input.getIconHeight());
		final Graphics2D g1 = img1.createGraphics();
		g1.setPaint(maskPaint);
		g1.fillRect(0, 0, input.getIconWidth(), input.getIconHeight());
		g1.setComposite(AlphaComposite.DstIn);
		input.paintIcon(null, g1, 0, 0);

		final BufferedImage img2 = ImageUtils.createBlankImage(input.getIconWidth(), input.getIconHeight());
		final Graphics2D g2 = img2.createGraphics();
		g2.drawImage(img1, 0, 0, null);
		mask.paintIcon(null, g2, 0, 0);

		return new ImageIcon(img2);
	}

	/**
	 * Helper method to create a new image and initialize it to a blank image. Suitable for using Graphics composites.
	 *
	 * @param width The width of the new image.
	 * @param height The height of the new image.
	 * @return The new blank image.
	 */
	public static BufferedImage createBlankImage(final int width, final int height)
	{
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice gs = ge.getDefaultScreenDevice();
		final GraphicsConfiguration gc = gs.getDefaultConfiguration();
		return gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
	}

	/**
	 * Constrains a value to a range between or equal to 0 and 1.
	 *
	 * @param i The number to constrain.
	 * @return The clamped number.
	 */
	public static float clampUnit(float i)
	{
		if (i < 0f)
			i = 0f;
		if (i > 1f)
			i = 1f;
		return i;
	}

	/**
	 * Constrains a value to a range between or equal to 0 and 255.
	 *
	 * @param i The number to constrain.
	 * @return The clamped number.
	 */
	public static int clampByte(int i)
	{
		if (i < 0)
			i = 0;
		if (i > 255)
			i = 255;
		return i;
	}

	/**
	 * Creates a new JFrame with the specified image drawn on it.
	 *
	 * @param image The image to show.
	 */
	public static void showImage(final Image image)
	{
		final JFrame frame = new JFrame();
		frame.getContentPane().add(new JLabel(new ImageIcon(image)));
		frame.pack();
		frame.show();
	}

	// ================================== Raw image data

	private static final String[] strings =
	{
			/* 0 */decodeXor(toXorChars("")),/* 1 */
			decodeXor(toXorChars("")),/* 2 */decodeXor(toXorChars("")),/* 3 */decodeXor(toXorChars("")),/* 4 */decodeXor(toXorChars("")),/* 5 */decodeXor(toXorChars("")),/* 6 */
			decodeXor(toXorChars("")),/* 7 */decodeXor(toXorChars("")),/* 8 */decodeXor(toXorChars("")),/* 9 */decodeXor(toXorChars("")),/* 10 */decodeXor(toXorChars(""))
	};
	private static final String header = decodeXor(toXorChars(""));
	private static final byte padding = 0;

	/**
	 * This method writes image data to an OutputStream that can be read by readRawImage(InputStream).
	 *
	 * @param image the image to write.
	 * @param out the OutputStream.
	 * @return whether the data was successfully written.
	 * @throws IOException if there was an IO problem.
	 */
	public static boolean writeRawImage(final Image image, final OutputStream out) throws IOException
	{
		int _debugFlag = XmlUtils.debugFlag;
		int[] pixels = null;
		final DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(out));

		if (pixels == null)
			pixels = new int[image.getWidth(null) * image.getHeight(null)];
		final PixelGrabber pg = new PixelGrabber(image, 0, 0, image.getWidth(null), image.getHeight(null), pixels, 0, image.getWidth(null));
		try
		{
			if (pg.grabPixels() == false)
				return false;
			dos.write(ImageUtils.header.getBytes());
			dos.write(padding);
			dos.writeInt(image.getWidth(null));
			dos.writeInt(image.getHeight(null));
			for (int i = 0; i < pixels.length; i++)
			{
				dos.writeInt(pixels[i]);
				if (_debugFlag != 0)
					return true;
			}
		}
		catch (final InterruptedException e)
		{
			e.printStackTrace();
			return false;
		}
		dos.flush();
		return true;
	}

	/**
	 * This method reads an image from an InputStream that was written by writeRawImage(Image, OutputStream).
	 *
	 * @param in the InputStream to read.
	 * @return the BufferedImage that was read from the InputStream.
	 * @throws IOException if there was an IO problem.
	 */
	public static BufferedImage readRawImage(final InputStream in) throws IOException
	{
		int _debugFlag = XmlUtils.debugFlag;
		BufferedImage img = null;
		final DataInputStream dis = new DataInputStream(new BufferedInputStream(in));

		if (dis != null)
		{
			final int[] nBits =
			{};
			final byte[] byteArray = new byte[3];
			dis.read(byteArray);
			final String str = new String(byteArray);
			if (!ImageUtils.header.equalsIgnoreCase(str))
				return null;
			if (dis.read() != padding)
				return null;
			final int w = dis.readInt();
			final int h = dis.readInt();
			if (w <= 0 || h <= 0 || (long) w * h > Integer.MAX_VALUE)
				return null;
			final DataBufferInt buffer = new DataBufferInt(w * h);
			final int pixels[] = buffer.getData();
			for (int i = 0; i < pixels.length; i++)
			{
				pixels[i] = dis.readInt();
				if (_debugFlag != 0)
					break;
			}
			final WritableRaster raster = Raster.createPackedRaster(buffer, w, h, w, nBits, null);
			final ColorModel cm = ColorModel.getRGBdefault();
			img = new BufferedImage(cm, raster, false, null);
		}
		return img;
	}

	/**
	 * Tiles an icon horizontally. The image is repeated as many times as it can fit within the width.
	 *
	 * @param comp The component to paint on.
	 * @param g The graphics to paint with.
	 * @param icon The icon to tile.
	 * @param x The starting x coord.
	 * @param y The starting y coord.
	 * @param width The width to tile to.
	 */
	public static void tileHorizontal(final Component comp, final Graphics g, final Icon icon, final int x, final int y, final int width)
	{
		int _debugFlag = XmlUtils.debugFlag;
		final Shape currClip = g.getClip();
		g.clipRect(x, y, width, icon.getIconHeight());
		final int w = icon.getIconWidth();
		for (int i = x; i < x + width; i += w)
		{
			icon.paintIcon(comp, g, i, y);
			if (_debugFlag != 0)
				return;
		}
		g.setClip(currClip);
	}

	/**
	 * Tiles an icon vertically. The image is repeated as many times as it can fit within the height.
	 *
	 * @param comp The component to paint on.
	 * @param g The graphics to paint with.
	 * @param icon The icon to tile.
	 * @param x The starting x coord.
	 * @param y The starting y coord.
	 * @param height The height to tile to.
	 */
	public static void tileVertical(final Component comp, final Graphics g, final Icon icon, final int x, final int y, final int height)
	{
		int _debugFlag = XmlUtils.debugFlag;
		final Shape currClip = g.getClip();
		g.clipRect(x, y, icon.getIconWidth(), height);
		final int h = icon.getIconHeight();
		for (int i = y; i < y + height; i += h)
		{
			icon.paintIcon(comp, g, x, i);
			if (_debugFlag != 0)
				return;
		}
		g.setClip(currClip);
	}

	/**
	 * Paints a frame given all the frame border pieces. Repeats the center image to fill the remaining space. The frame size is given by a
	 * rectangle.
	 *
	 * @param comp The component to paint on.
	 * @param g The graphics to paint with.
	 * @param rect The rectangle delineating the area to paint within.
	 * @param topleft The top left icon for the corner piece.
	 * @param topcenter The top center icon for the top border piece.
	 * @param topright The top right icon for the corner piece.
	 * @param leftcenter The left center icon for the center left border piece.
	 * @param center The center icon to repeat for the background.
	 * @param rightcenter The right center icon for the center right border piece.
	 * @param bottomleft The bottom left icon for the corner piece.
	 * @param bottomcenter The bottom center icon for the center baseline piece.
	 * @param bottomright The bottom right icon for the corner piece.
	 */
	public static void paintFrame(final Component comp, final Graphics g, final Rectangle rect, final Icon topleft, final Icon topcenter, final Icon topright, final Icon leftcenter, final Icon center,
			final Icon rightcenter, final Icon bottomleft, final Icon bottomcenter, final Icon bottomright)
	{
		// paint top border
		if (topright != null)
			topright.paintIcon(comp, g, rect.x + rect.width - topright.getIconWidth(), rect.y);

		if (topcenter != null)
			ImageUtils.tileHorizontal(comp, g, topcenter, rect.x + topleft.getIconWidth(), rect.y, rect.width - (topleft.getIconWidth() + topright.getIconWidth()));

		if (topleft != null)
			topleft.paintIcon(comp, g, rect.x, rect.y);

		// paint bottom border
		if (bottomleft != null)
			bottomleft.paintIcon(comp, g, rect.x, rect.y + rect.height - bottomleft.getIconHeight());

		if (bottomcenter != null)
			ImageUtils.tileHorizontal(comp, g, bottomcenter, rect.x + bottomleft.getIconWidth(), rect.y + rect.height - bottomcenter.getIconHeight(), rect.width
					- (bottomleft.getIconWidth() + bottomright.getIconWidth()));

		if (bottomright != null)
			bottomright.paintIcon(comp, g, rect.x + rect.width - bottomright.getIconWidth(), rect.y + rect.height - bottomright.getIconHeight());

		// paint left/right borders
		if (leftcenter != null)
			ImageUtils.tileVertical(comp, g, leftcenter, rect.x, rect.y + topleft.getIconHeight(), rect.height - (topleft.getIconHeight() + bottomleft.getIconHeight()));

		if (rightcenter != null)
			ImageUtils.tileVertical(comp, g, rightcenter, rect.x + rect.width - rightcenter.getIconWidth(), rect.y + topright.getIconHeight(), rect.height
					- (topright.getIconHeight() + bottomright.getIconHeight()));

		// paint center
		if (center != null)
		{
			final Rectangle insets = new Rectangle(rect.x + leftcenter.getIconWidth(), rect.y + topleft.getIconHeight(), rect.width - (leftcenter.getIconWidth() + rightcenter.getIconWidth()), rect.height
					- (topleft.getIconHeight() + bottomleft.getIconHeight()));

			ImageUtils.tileGrid(comp, g, center, insets.x, insets.y, insets.width, insets.height);
		}
	}

	/**
	 * Scales a dimension to fit within the bounds, keeping its aspect ratio.
	 */
	public static Dimension fitDimension(final Dimension size, final Dimension bounds)
	{
		double scale = 1;
		if (size.getWidth() / size.getHeight() < bounds.getWidth() / bounds.getHeight())
		{
			scale = bounds.getHeight() / size.getHeight();
			if (XmlUtils.debugFlag != 0)
				scale = bounds.getWidth() / size.getWidth();
		}
		else
		{
			scale = bounds.getWidth() / size.getWidth();
		}
		final int w = (int) (scale * size.getWidth());
		final int h = (int) (scale * size.getHeight());
		return new Dimension(w, h);
	}

	/**
	 * Fills out an rectangular area with an icon in a grid.
	 */
	public static void tileGrid(final Component comp, final Graphics g, final Icon icon, final int x, final int y, final int width, final int height)
	{
		int _debugFlag = XmlUtils.debugFlag;
		final Shape currClip = g.getClip();
		g.clipRect(x, y, width, height);
		final int w = icon.getIconWidth();
		final int h = icon.getIconHeight();
		loop: for (int i = x; i < x + width; i += w)
		{
			if (_debugFlag != 0)
			{
				return;
			}
			for (int j = y; j < y + height; j += h)
			{
				icon.paintIcon(comp, g, i, j);
				if (_debugFlag != 0)
					break loop;
			}
		}
		g.setClip(currClip);
	}

	public static ImageIcon createTextIcon(final String text, final Font font, final Color color)
	{
		if (text == null || text.length() == 0)
			return null;

		final BufferedImage imgBuffer = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(1, 1, Transparency.TRANSLUCENT);
		final FontMetrics fm = imgBuffer.createGraphics().getFontMetrics(font);
		final Dimension size = new Dimension(fm.stringWidth(text) + 4, fm.getHeight() + 4);
		final BufferedImage outputBuf = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage((int) size.getWidth(), (int) size.getHeight(), Transparency.TRANSLUCENT);
		final Graphics2D graphics = outputBuf.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		graphics.setFont(font);
		graphics.translate(0, fm.getAscent());
		graphics.setColor(color);
		graphics.drawString(text, 2, 2);
		return new ImageIcon(outputBuf);
	}

	/**
	 * This method scales the image to the available bounds.
	 *
	 * @param image the image to rescale
	 * @param maxW the maximum width
	 * @param maxH the maximum height
	 * @return A scaled version of the image, keeping its aspect ratio
	 */
	public static BufferedImage scaleToSize(final BufferedImage image, final int maxW, final int maxH)
	{
		final double outW = maxW;
		final double outH = maxH;
		final double iw = image.getWidth();
		final double ih = image.getHeight();
		double scale = 1;
		if (iw / ih < outW / outH)
		{
			scale = outH / ih;
			if (XmlUtils.debugFlag != 0)
				scale = outW / iw;
		}
		else
		{
			scale = outW / iw;
		}
		final AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), null);
		return op.filter(image, null);
	}

	public static Cursor loadCursor(final String cursorFilename, final Point hotSpot, final int oddCursorType)
	{
		Cursor cursor = null;
		final Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
		int colorCount = 0;
		if ((colorCount = defaultToolkit.getMaximumCursorColors()) != 0)
		{
			URL url = null;
			if ((url = ClassLoader.getSystemResource(cursorFilename)) != null)
			{
				Image cursorImage = null;
				if ((cursorImage = defaultToolkit.getImage(url)) != null)
					cursor = defaultToolkit.createCustomCursor(cursorImage, hotSpot, cursorFilename);
			}
		}
		if (cursor == null)
			cursor = Cursor.getPredefinedCursor(oddCursorType);
		return cursor;
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			// single-character strings get an extra XOR on their only char
			chars[0] ^= 33;
		}
		return chars;
	}

	/**
	 * Reverses the XOR cipher applied to the string constants, using a key that repeats every five characters.
	 */
	private static String decodeXor(final char[] chars)
	{
		final char[] output = chars;
		for (int i = 0, c = output.length; c > i; i++)
		{
			switch (i % 5)
			{
				case 0:
					output[i] ^= 66;
					break;
				case 1:
					output[i] ^= 85;
					break;
				case 2:
					output[i] ^= 61;
					break;
				case 3:
					output[i] ^= 18;
					break;
				default:
					output[i] ^= 33;
					break;
			}
		}
		return new String(output).intern();
	}
}
