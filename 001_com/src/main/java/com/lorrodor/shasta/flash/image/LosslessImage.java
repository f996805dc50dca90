/*
 * Turns one of several drawable sources into a lossless movie bitmap and emits it as a lossless
 * bitmap definition tag. Each constructor records a single source, clamps its size to at least 1
 * and renders it into a buffer whose pixel type follows the zoom mode. It optionally restores
 * alpha and then converts the result with ImageUtil at a mode-dependent bit depth. The converted
 * image is held only softly; defineSymbol rebuilds it from the first non-null source field when
 * the reference has been cleared. The tag variant follows the image's own alpha flag and whether
 * it carries precompressed data.
 */
package com.lorrodor.shasta.flash.image;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.image.cache.CachedImage;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ButtonViewlet;
import com.lorrodor.shasta.view.ZoomLevel2;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.apache.log4j.Logger;

public final class LosslessImage extends Image
{
	private static Logger log = LoggerFactory.getLogger("");

	/**
	 * Only one of the five source fields is set per instance, by whichever constructor ran;
	 * defineSymbol tests them in the order source, shape, sprite, text, rawImage.
	 */
	private com.lorrodor.shasta.document.CachedImage source;

	private com.lorrodor.shasta.cache.CachedImage shape;

	private Node sprite;

	private ButtonViewlet text;

	private CachedImage rawImage;

	/**
	 * Soft so the rendered bitmap can be reclaimed under memory pressure; defineSymbol re-renders
	 * when it returns null.
	 */
	private SoftReference<Image.Lossless> cachedImage;

	private boolean hasAlpha;

	private ZoomLevel2 mode;

	private double width;

	private double height;

	/**
	 * Used only for button text, and passed to paintContent on every render.
	 */
	private int fontSize;

	public LosslessImage( CachedImage rawImage, ZoomLevel2 zoom, boolean hasAlpha )
	{
		super();
		Rectangle rect = rawImage.getBounds();
		this.width = rect.getWidth();
		this.height = rect.getHeight();
		this.mode = zoom;

		this.hasAlpha = hasAlpha;
		this.rawImage = rawImage;
		// The clamp must come before createBlankImage, which sizes its buffer from these fields.
		this.width = ( width <= 0 ? 1 : width );
		this.height = ( height <= 0 ? 1 : height );

		// draws the image onto a blank buffer.
		// optionally blend an alpha channel, if one exists.
		BufferedImage blankImage = createBlankImage();
		Graphics g = blankImage.getGraphics();
		g.drawImage(
			rawImage.getImage(),
			0, 0, null );

		// blendAlpha is given the unconverted source, so at low zoom the alpha comes from the
		// original pixels while the colour comes from the lower-depth blank buffer.
		Image.Lossless lossless = ImageUtil.createLosslessImage(
				blendAlpha(
						blankImage, rawImage.getImage() ),
				getBitDepth(), hasAlpha );

		cachedImage = new SoftReference<>(lossless);
	}

	public LosslessImage(com.lorrodor.shasta.document.CachedImage source, ZoomLevel2 zoom, boolean hasAlpha)
	{
		super();
		this.width = source.getSize().getWidth();
		this.height = source.getSize().getHeight();

		this.hasAlpha = hasAlpha;
		this.mode = zoom;
		this.source = source;
		this.width = ( width <= 0 ? 1 : width );
		this.height = ( height <= 0 ? 1 : height);

		// draws the image onto a blank buffer.
		// optionally blend an alpha channel, if one exists.
		BufferedImage blankImage = createBlankImage();
		Graphics g = blankImage.getGraphics();
		g.drawImage(
			source.getImage(),
			0, 0, null);

		Image.Lossless lossless = ImageUtil.createLosslessImage(
			blendAlpha(
				blankImage,
				source.getImage() ),
				getBitDepth(), hasAlpha );

		cachedImage = new SoftReference<>( lossless );
	}

	public LosslessImage(com.lorrodor.shasta.cache.CachedImage shape, ZoomLevel2 zoom, boolean hasAlpha)
	{
		super();

		this.hasAlpha = hasAlpha;
		this.mode = zoom;

		// Size is taken from the image itself rather than from a bounds rectangle.
		this.width = shape.getImage().getWidth();
		this.height = shape.getImage().getHeight();

		this.shape = shape;
		this.width = ( width <= 0 ? 1 : width);
		this.height = ( height <= 0 ? 1 : height);

		// draws the image onto a blank buffer.
		// optionally blend an alpha channel, if one exists.
		BufferedImage blankImage = createBlankImage();
		Graphics g = blankImage.getGraphics();
		g.drawImage(
			shape.getImage(),
			0, 0, null);

		Image.Lossless lossless = ImageUtil.createLosslessImage(
			blendAlpha(
				blankImage, shape.getImage() ),
				getBitDepth(), hasAlpha );

		cachedImage = new SoftReference<>( lossless );
	}

	public LosslessImage( Node instance, ZoomLevel2 zoom, boolean hasAlpha )
	{
		super();
		this.sprite = instance;
		this.hasAlpha = hasAlpha;
		this.mode = zoom;
		this.width = instance.getWidth();
		this.height = instance.getHeight();
		this.width = ( width <= 0 ? 1 : width);
		this.height = ( height <= 0 ? 1 : height);

		// Nodes are rendered by painting rather than by copying pixels; see renderSprite.
		Image.Lossless lossless = ImageUtil.createLosslessImage(
			renderSprite( instance ),
			getBitDepth(), hasAlpha );

		cachedImage = new SoftReference<>( lossless );
	}

	public LosslessImage( ButtonViewlet text, ZoomLevel2 zoom, boolean hasAlpha, int fontSize )
	{
		this.text = text;
		this.hasAlpha = hasAlpha;
		this.mode = zoom;
		this.fontSize = fontSize;
		this.width = text.getWidth();
		this.height = text.getHeight();
		this.width = ( width <= 0 ? 1 : width );
		this.height = ( height <= 0 ? 1 : height);

		Image.Lossless lossless = ImageUtil.createLosslessImage(
			renderText(text, fontSize ),
			getBitDepth(), hasAlpha );

		cachedImage = new SoftReference<>( lossless );
	}


	public double getWidth3()
	{
		return width;
	}

	public double getHeight3()
	{
		return height;
	}

	private BufferedImage renderSprite(Node instance )
	{
		BufferedImage defaultBuffer = createBlankImage();
		// The node is moved to the origin so it paints into the buffer's top-left corner, and its
		// position is put back before returning.
		int oldX = instance.getPosX();
		int oldY = instance.getPosY();
		instance.setPosX(0);
		instance.setPosY(0);
		Graphics2D g2 = defaultBuffer.createGraphics();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
		instance.paint(g2 );
		g2.dispose();

		boolean lowZoom = ( mode == ZoomLevel2.TINY || mode == ZoomLevel2.HALF );

		// The low-zoom buffer is indexed and cannot hold alpha, so the node is painted a second
		// time into a full-zoom ARGB buffer whose alpha blendAlpha copies in; blendAlpha leaves
		// the buffer alone unless hasAlpha is set.
		if( lowZoom )
		{
			BufferedImage alphaBuffer = createBuffer( ZoomLevel2.FULL );
			instance.paint(alphaBuffer.getGraphics());
			defaultBuffer = blendAlpha( defaultBuffer, alphaBuffer );
		}

		instance.setPosX(oldX);
		instance.setPosY(oldY);

		return defaultBuffer;
	}

	private BufferedImage renderText(ButtonViewlet instance, int fontSize )
	{
		BufferedImage defaultBuffer = createBlankImage();
		int oldX = instance.getPosX();
		int oldY = instance.getPosY();
		instance.setPosX(0);
		instance.setPosY(0);

		Graphics2D g2 = defaultBuffer.createGraphics();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
		g2.setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON );

		// Same origin shift, hints and low-zoom second pass as renderSprite, with fractional
		// metrics added for text layout and the font size handed to each paint.
		instance.paintContent( g2, fontSize );
		g2.dispose();

		boolean lowZoom = ( mode == ZoomLevel2.TINY || mode == ZoomLevel2.HALF );

		if( lowZoom )
		{
			BufferedImage alphaBuffer = createBuffer( ZoomLevel2.FULL );
			instance.paintContent( alphaBuffer.getGraphics(), fontSize );
			defaultBuffer = blendAlpha( defaultBuffer, alphaBuffer );
		}

		instance.setPosX(oldX);
		instance.setPosY(oldY);

		return defaultBuffer;
	}

	private int getBitDepth()
	{
		// TINY and HALF map to 3 and every other mode to 5; the value goes straight to
		// ImageUtil.createLosslessImage.
		if( mode == ZoomLevel2.TINY ) return 3;
		if( mode == ZoomLevel2.HALF ) return 3;
		return 5;
	}

	private BufferedImage createBlankImage()
	{
		return createBuffer( mode );
	}

	private BufferedImage createBuffer( ZoomLevel2 zoomLevel2 )
	{
		// Sizes are truncated to int, so a width of 10.7 gives a 10-pixel buffer. Only NEAR_FULL
		// and FULL get an ARGB buffer; HALF, TINY and any other mode get a byte-indexed one.
		if( zoomLevel2 == ZoomLevel2.NEAR_FULL || zoomLevel2 == ZoomLevel2.FULL )
		{
			return new BufferedImage( (int) width, (int) height, BufferedImage.TYPE_INT_ARGB );

		} else if( zoomLevel2 == ZoomLevel2.HALF ) {
			return new BufferedImage( (int) width, (int) height, BufferedImage.TYPE_BYTE_INDEXED);

		} else return new BufferedImage( (int) width, (int) height, BufferedImage.TYPE_BYTE_INDEXED );

	}

	private BufferedImage blendAlpha(BufferedImage default24bit, BufferedImage source)
	{
		boolean lowZoom = ( mode == ZoomLevel2.TINY || mode == ZoomLevel2.HALF );
		BufferedImage buffer = default24bit;

		// When alpha is off or the zoom is high, the input buffer is returned unchanged.
		if( hasAlpha && lowZoom )
		{
			buffer = new BufferedImage(
					(int) width, (int) height,
					BufferedImage.TYPE_INT_ARGB );

			for(int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {

				int color24 = default24bit.getRGB(x, y);
				int color8 = source.getRGB(x, y) & 0xff000000;
				// & binds tighter than |, so the colour bits come from the rendered buffer and the
				// alpha from the source: 0xFF336699 with source alpha 0x80 gives 0x80336699.
				int blendedColor = color24 & 0x00ffffff | color8;
				buffer.setRGB(x, y, blendedColor);
			}}
		}

		return buffer;
	}

	@Override
	protected int defineSymbol(
			Movie movie, SWFTagTypes swfTags, SWFTagTypes rawTags ) throws IOException
	{
		int id = getNextId(movie);


		Image.Lossless    tmpLossless = null;

		if( cachedImage != null ) {
			tmpLossless = cachedImage.get();
		}

		// Each rebuild path repeats the matching constructor's rendering, and the result is cached
		// again in a fresh soft reference.
		if( tmpLossless == null ) {

			if (source != null) {
				BufferedImage blankImage = createBlankImage();
				Graphics g = blankImage.getGraphics();
				g.drawImage( source.getImage(), 0, 0, null );
				tmpLossless = ImageUtil.createLosslessImage( blendAlpha( blankImage, source.getImage() ),
						getBitDepth(), hasAlpha );
			}

			else if( shape != null ) {
				BufferedImage blankImage = createBlankImage();
				Graphics g = blankImage.getGraphics();
				g.drawImage(shape.getImage(), 0, 0, null);
				tmpLossless = ImageUtil.createLosslessImage(blendAlpha(blankImage, shape.getImage()),
						getBitDepth(), hasAlpha);
			}

			else if( sprite != null ) {
				tmpLossless = ImageUtil.createLosslessImage(
						renderSprite( sprite ),
						getBitDepth(), hasAlpha );
			}

			else if( text != null ) {
				tmpLossless = ImageUtil.createLosslessImage(
						renderText(text, fontSize),
						getBitDepth(), hasAlpha);
			}

			else if( rawImage != null ) {

				BufferedImage blankImage = createBlankImage();
				Graphics g = blankImage.getGraphics();
				g.drawImage( rawImage.getImage(), 0, 0, null);
				tmpLossless = ImageUtil.createLosslessImage(blankImage, getBitDepth(), hasAlpha );
			}

			cachedImage = new SoftReference<Image.Lossless>(tmpLossless);
		}

		// This local hides the field, so the tag choice follows the converted image's own alpha
		// flag, not the constructor argument.
		boolean hasAlpha = tmpLossless.hasAlpha();
		byte[] precompressedData = tmpLossless.getPrecompressedData();
		int format = tmpLossless.getFormat();
		Color[] colorTable = tmpLossless.getColorTable();
		byte[] imageData = tmpLossless.getImageData();

		int colorTableSize = 0;
		if( colorTable != null )
		{
			colorTableSize = colorTable.length;
		}

		// Alpha picks DefineBitsLossless2 over DefineBitsLossless; precompressed data, when
		// present, is sent with only the colour table length instead of the table and the raw
		// image data.
		if( hasAlpha && precompressedData == null )
		{
			rawTags.tagDefineBitsLossless2( id, format, (int) width, (int) height,
					colorTable, imageData );
		} else if( hasAlpha && precompressedData != null )
		{
			rawTags.tagDefineBitsLossless2( id, format, (int) width, (int) height,
					colorTableSize, precompressedData );

		} else if( precompressedData == null )
		{
			rawTags.tagDefineBitsLossless( id, format, (int) width, (int) height,
					colorTable, imageData );

		} else
		{
			rawTags.tagDefineBitsLossless( id, format, (int) width, (int) height,
					colorTableSize, precompressedData);
		}

		tmpLossless = null;
		return id;
	}
}
