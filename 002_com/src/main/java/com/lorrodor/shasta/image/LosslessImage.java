/*
 * Turns a cached image, a vector Node or one state of a LabelButton into a SWF lossless bitmap
 * symbol. Each constructor records its source and renders it into a buffer whose type follows the
 * Scale option. It converts that buffer with ImageUtil.createLosslessImage and keeps the result
 * only through a soft reference. defineSymbol reuses that result or, if it was cleared, renders
 * again from whichever source field is set. It then picks a DefineBitsLossless tag by alpha and by
 * whether the data is precompressed. LOW and MEDIUM use indexed buffers, so blendAlpha copies
 * alpha back from an ARGB rendering.
 */
package com.lorrodor.shasta.image;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.ImageUtil;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.Scale;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.apache.log4j.Logger;

public class LosslessImage extends Image
{
	private static Logger logger = LoggerFactory.getLogger("".intern());

	/**
	 * Exactly one of these five source fields is set, by whichever constructor was used.
	 * defineSymbol tests them in order to know what to render again.
	 */
	private CachedImage bitmap;
	private com.lorrodor.shasta.cache.CachedImage canvas;
	private Node vectorShape;
	private LabelButton vectorClip;
	private com.lorrodor.shasta.image.cache.CachedImage imageSource;

	/**
	 * This is the only reference to the converted bitmap. It may be cleared at any time, so
	 * defineSymbol must check it for null.
	 */
	private SoftReference<Lossless> cachedImage;

	private boolean withAlpha;
	private Scale options;

	private double width;
	private double height;

	/**
	 * Used only with vectorClip, to select which state of the LabelButton is painted.
	 */
	private int frameIndex;
	private boolean scaleToFit;

	public LosslessImage(com.lorrodor.shasta.image.cache.CachedImage cachedImage,
			Scale options, boolean withAlpha)
		{
		Rectangle bounds = cachedImage.getBounds();

		width = bounds.getWidth();
		height = bounds.getHeight();
		this.options = options;
		this.withAlpha = withAlpha;
		this.imageSource = cachedImage;

		// Draws onto a canvas of the option's buffer type, then blendAlpha takes alpha from the
		// original image. For LOW and MEDIUM with alpha, the indexed canvas supplies only the
		// colour.
		BufferedImage losslessBuf = createCanvas();
		Graphics g = losslessBuf.getGraphics();
		g.drawImage(cachedImage.getImage(),0,0,null);
		BufferedImage imgWithAlpha = blendAlpha(losslessBuf,cachedImage.getImage());
		Lossless limage = ImageUtil.createLosslessImage(imgWithAlpha,getFormat(),withAlpha);
		this.cachedImage = new SoftReference<Lossless>(limage);
		}

	public LosslessImage(CachedImage cachedImage, Scale options, boolean withAlpha)
		{
		width = cachedImage.getSize().getWidth();
		height = cachedImage.getSize().getHeight();
		this.withAlpha = withAlpha;

		this.options = options;
		this.bitmap = cachedImage;

		BufferedImage losslessBuf = createCanvas();
		Graphics g = losslessBuf.getGraphics();
		g.drawImage(cachedImage.getImage(),0,0,null);
		BufferedImage imgWithAlpha = blendAlpha(losslessBuf,cachedImage.getImage());

		Lossless limage = ImageUtil.createLosslessImage(imgWithAlpha,getFormat(),withAlpha);
		this.cachedImage = new SoftReference<Lossless>(limage);
		}


	public LosslessImage(com.lorrodor.shasta.cache.CachedImage cachedImage,
			Scale options, boolean withAlpha)
		{
		this.withAlpha = withAlpha;
		this.options = options;
		// Here the size comes from the image itself, unlike the other cached-image constructors,
		// which use bounds or getSize.
		width = cachedImage.getImage().getWidth();
		height = cachedImage.getImage().getHeight();
		canvas = cachedImage;

		BufferedImage losslessBuf = createCanvas();
		Graphics g = losslessBuf.getGraphics();
		g.drawImage(cachedImage.getImage(),0,0,null);
		BufferedImage imgWithAlpha = blendAlpha(losslessBuf,cachedImage.getImage());

		Lossless limage = ImageUtil.createLosslessImage(imgWithAlpha,getFormat(),withAlpha);
		this.cachedImage = new SoftReference<Lossless>(limage);
		}


	public LosslessImage(Node node, Scale options, boolean withAlpha)
		{
		vectorShape = node;
		this.withAlpha = withAlpha;
		this.options = options;
		width = node.getWidth();
		height = node.getHeight();
		// Vector sources skip the draw-then-blend step because renderVector handles alpha itself.
		BufferedImage losslessBuf = renderVector(node);
		Lossless limage = ImageUtil.createLosslessImage(losslessBuf,getFormat(),withAlpha);
		this.cachedImage = new SoftReference<Lossless>(limage);
		}

	public LosslessImage(LabelButton node, Scale options, boolean withAlpha,
			int frameIndex)
		{
		vectorClip = node;
		this.withAlpha = withAlpha;
		this.options = options;
		this.frameIndex = frameIndex;
		width = node.getWidth();
		height = node.getHeight();
		BufferedImage losslessBuf = renderVectorClip(node,frameIndex);
		Lossless limage = ImageUtil.createLosslessImage(losslessBuf,getFormat(),withAlpha);
		this.cachedImage = new SoftReference<Lossless>(limage);
		}

	/**
	 * @return Returns the width.
	 */
	public double getWidth3()
		{
		return width;
		}

	/**
	 * @return Returns the height.
	 */
	public double getHeight3()
		{
		return height;
		}

	private BufferedImage renderBitmap(CachedImage cachedImage)
		{
		// scaleToFit only changes which renderer is used. Unscaled images are drawn at the origin
		// into a width by height canvas, so any part beyond that size is cut off.
		if(scaleToFit)
			return renderScaled(cachedImage);

		BufferedImage buf = createCanvas();
		Graphics2D g = buf.createGraphics();
		g.drawImage(cachedImage.getImage(),0,0,null);
		g.dispose();

		return blendAlpha(buf,cachedImage.getImage());
		}

	private BufferedImage renderScaled(CachedImage cachedImage)
		{
		Dimension srcSize = cachedImage.getSize();
		Dimension destSize = new Dimension((int)width,(int)height);
		// The scaled drawing is done on a full ARGB buffer, so its alpha survives until it is
		// converted to the option's canvas.
		BufferedImage outputBuf = createBuffer(Scale.FULL);
		Graphics2D g = outputBuf.createGraphics();
		AffineTransform trans = g.getTransform();

		float scale = GeometryUtils.fitScale(srcSize,destSize);
		int newWidth = (int)(srcSize.width * scale);
		int newHeight = (int)(srcSize.height * scale);

		// The drawing happens under a scale transform, so the centring offsets are divided by
		// scale to put them in source units. For example, with a scale of 0.5, a 200 by 100 source
		// in a 100 by 100 destination gives newHeight 50. Then dy is (100 - 50) / 2 / 0.5 = 50,
		// which the transform maps to 25 pixels.
		int dx = (int)((destSize.width - newWidth)/2/scale);
		int dy = (int)((destSize.height - newHeight)/2/scale);

		g.scale(scale,scale);
		g.drawImage(cachedImage.getImage(),null,dx,dy);

		g.setTransform(trans);
		g.dispose();

		//final canvas
		BufferedImage canvas = null;
		// For LOW and MEDIUM, the result is copied into an indexed canvas, offset again by dx and
		// dy, and its alpha is restored from outputBuf. Other options return the ARGB buffer as it
		// is.
		boolean hasClipping = options == Scale.LOW || options == Scale.MEDIUM;
		if(hasClipping)
			{
			canvas = createCanvas();
			canvas.getGraphics().drawImage(outputBuf, dx, dy, null);
			canvas = blendAlpha(canvas,outputBuf);
			}
		else
			canvas = outputBuf;

		return canvas;
		}

	private BufferedImage renderVector(Node node)
		{
		BufferedImage buf = createCanvas();

		int x = node.getPosX();
		int y = node.getPosY();
		// The node paints at its own position, so it is moved to 0,0 to land at the buffer's
		// origin and moved back afterwards.
		node.setPosX(0);
		node.setPosY(0);

		Graphics2D g = buf.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		node.paint(g);
		g.dispose();

		// An indexed canvas cannot hold alpha, so the node is painted a second time onto an ARGB
		// buffer only to supply the alpha channel.
		boolean hasClipping = options == Scale.LOW || options == Scale.MEDIUM;
		if(hasClipping)
			{
			BufferedImage alphaBuf = createBuffer(Scale.FULL);
			node.paint(alphaBuf.getGraphics());
			buf = blendAlpha(buf,alphaBuf);
			}

		node.setPosX(x);
		node.setPosY(y);

		return buf;
		}

	private BufferedImage renderVectorClip(LabelButton node, int frame)
		{
		BufferedImage buf = createCanvas();

		// Uses the same origin shift as renderVector, applied to the chosen state.
		int x = node.getPosX();
		int y = node.getPosY();
		node.setPosX(0);
		node.setPosY(0);

		Graphics2D g = buf.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		node.paintState(g,frame);

		g.dispose();

		// As in renderVector, a second ARGB rendering of the same state provides the alpha lost in
		// the indexed canvas.
		boolean hasClipping = options == Scale.LOW || options == Scale.MEDIUM;

		if(hasClipping)
			{
			BufferedImage alphaBuf = createBuffer(Scale.FULL);
			node.paintState(alphaBuf.getGraphics(),frame);
			buf = blendAlpha(buf,alphaBuf);
			}

		node.setPosX(x);
		node.setPosY(y);

		return buf;
		}

	// SWF lossless bitmap formats: 3 = 8-bit colour-mapped, 5 = 32-bit ARGB
	private int getFormat()
		{
		// LOW and MEDIUM give the colour-mapped format that matches their indexed buffers; any
		// other value, null included, gives ARGB.
		if(options == Scale.LOW)
			return 3;
		if(options == Scale.MEDIUM)
			return 3;
		return 5;
		}

	private BufferedImage createCanvas()
		{
		return createBuffer(options);
		}

	private BufferedImage createBuffer(Scale options)
		{
		// A null or LOW option falls through to the indexed buffer, like MEDIUM.
		if(options == Scale.HIGH || options == Scale.FULL)
			{
			return new BufferedImage(
					(int)width,
					(int)height,
					BufferedImage.TYPE_INT_ARGB);
			}
		else if(options == Scale.MEDIUM)
			{
			return new BufferedImage(
					(int)width,
					(int)height,
					BufferedImage.TYPE_BYTE_INDEXED);
			}

		return new BufferedImage(
				(int)width,
				(int)height,
				BufferedImage.TYPE_BYTE_INDEXED);
		}

	private BufferedImage blendAlpha(BufferedImage newImg,
			BufferedImage imgWithAlpha)
		{
		// Blending is only needed when alpha is wanted and the canvas is indexed; otherwise newImg
		// already carries what is required.
		boolean hasClippingWindow = options == Scale.LOW || options == Scale.MEDIUM;
		if(withAlpha == false || hasClippingWindow == false)
			return newImg;

		BufferedImage imgResult =
			new BufferedImage((int)width,(int)height,BufferedImage.TYPE_INT_ARGB);

		for(int xx=0; xx < width; xx++)
			{
			for(int yy=0; yy < height; yy++)
				{
				int newImgPixel = newImg.getRGB(xx,yy);
				int alphaImgPixel = imgWithAlpha.getRGB(xx,yy);

				// Colour comes from the rendered image and alpha from the other image. For
				// example, 0xFF336699 with 0x80000000 gives 0x80336699.
				newImgPixel &= 0x00ffffff;
				alphaImgPixel &= 0xff000000;

				int pixel = newImgPixel | alphaImgPixel;
				imgResult.setRGB(xx,yy,pixel);
				}
			}

		return imgResult;
		}

	protected int defineSymbol(Movie movie, SWFTagTypes tags, SWFTagTypes taggish)
			throws IOException
		{
		int symbolID = getNextId(movie);
		Lossless limage = null;

		if(cachedImage != null)
			limage = cachedImage.get();

		// Rebuilds the bitmap only when the soft reference was cleared. The branches mirror the
		// constructors, including that the imageSource path draws without blendAlpha.
		if(limage == null)
			{
			if(bitmap != null)
				{
				BufferedImage losslessBuf = createCanvas();
				Graphics g = losslessBuf.getGraphics();
				g.drawImage(bitmap.getImage(),0,0,null);
				BufferedImage imgWithAlpha = blendAlpha(losslessBuf,bitmap.getImage());
				limage = ImageUtil.createLosslessImage(imgWithAlpha,getFormat(),withAlpha);
				}
			else if(canvas != null)
				{
				BufferedImage losslessBuf = createCanvas();
				Graphics g = losslessBuf.getGraphics();
				g.drawImage(canvas.getImage(),0,0,null);
				BufferedImage imgWithAlpha = blendAlpha(losslessBuf,canvas.getImage());
				limage = ImageUtil.createLosslessImage(imgWithAlpha,getFormat(),withAlpha);
				}
			else if(vectorShape != null)
				{
				BufferedImage buf = renderVector(vectorShape);
				limage = ImageUtil.createLosslessImage(buf,getFormat(),withAlpha);
				}
			else if(vectorClip != null)
				{
				BufferedImage buf = renderVectorClip(vectorClip,frameIndex);
				limage = ImageUtil.createLosslessImage(buf,getFormat(),withAlpha);
				}
			else if(imageSource != null)
				{
				BufferedImage losslessBuf = createCanvas();
				Graphics g = losslessBuf.getGraphics();
				g.drawImage(imageSource.getImage(),0,0,null);
				limage = ImageUtil.createLosslessImage(losslessBuf,getFormat(),withAlpha);
				}

			// A fresh reference is stored so that the next call can reuse this bitmap while memory
			// allows.
			cachedImage = new SoftReference<Lossless>(limage);
			}

		boolean hasAlpha = limage.hasAlpha();
		byte[] precompressedImageData = limage.getPrecompressedData();
		int format = limage.getFormat();
		Color[] colorTable = limage.getColorTable();
		byte[] imageData = limage.getImageData();
		// The precompressed tag variants take only the table length, so a missing table counts as
		// zero entries.
		int colorTableSize = colorTable == null ? 0 : colorTable.length;

		// Lossless2 is chosen when the bitmap has alpha, and plain Lossless otherwise. Within
		// each, the precompressed bytes are sent when present, and the raw colour table and image
		// data when not.
		if(hasAlpha && (precompressedImageData == null))
			{
			taggish.tagDefineBitsLossless2(symbolID, format,
					(int)width, (int)height, colorTable, imageData);
			}
		else if(hasAlpha && (precompressedImageData != null))
			{
			taggish.tagDefineBitsLossless2(symbolID, format,
					(int)width, (int)height, colorTableSize, precompressedImageData);
			}

		else if(precompressedImageData == null)
			{
			taggish.tagDefineBitsLossless(symbolID, format,
					(int)width, (int)height, colorTable, imageData);
			}
		else
			{
			taggish.tagDefineBitsLossless(symbolID, format,
					(int)width, (int)height, colorTableSize, precompressedImageData);
			}

		return symbolID;
		}

	}
