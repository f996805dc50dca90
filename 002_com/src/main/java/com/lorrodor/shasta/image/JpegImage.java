/*
 * Encodes a cached bitmap as a JPEG plus an optional deflate-compressed alpha plane, and emits
 * them as a SWF bitmap symbol. The constructor encodes both once but keeps them only through soft
 * references, so the garbage collector may drop them. defineSymbol takes them back from the
 * references, or re-encodes them from the source image if they were dropped. It then writes a
 * JPEG3 tag when alpha is present and a JPEG2 tag otherwise.
 */
package com.lorrodor.shasta.image;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.view.Scale;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.zip.DeflaterOutputStream;

public class JpegImage extends Image
	{
	private CachedImage source;
	private Scale options;

	private double width;
	private double height;

	private boolean withAlpha;

	private byte[] jpegData;
	private byte[] alphaData;

	private SoftReference<byte[]> jpegCache;
	private SoftReference<byte[]> alphaCache;

	private static final String encoderFormat = "".intern();

	public JpegImage(CachedImage source, Scale options, boolean withAlpha)
			throws IOException
		{
		this.source = source;
		this.options = options;
		this.withAlpha = withAlpha;

		this.jpegData = encodeJpeg(source.getImage());
		this.jpegCache = new SoftReference<byte[]>(jpegData);
		// Clearing the strong field leaves the soft reference as the only holder of the bytes, so
		// memory pressure can reclaim them until defineSymbol needs them.
		this.jpegData = null;

		this.alphaData = encodeAlpha(source.getImage());
		this.alphaCache = new SoftReference<byte[]>(alphaData);
		this.alphaData = null;

		width = source.getSize().getWidth();
		height = source.getSize().getHeight();
		}

	private byte[] encodeJpeg(BufferedImage srcImage) throws IOException
		{
		ByteArrayOutputStream jpegBuf = new ByteArrayOutputStream();

		// Drawing into an RGB buffer drops the source's alpha, which JPEG cannot carry; the alpha
		// goes into the separate plane instead.
		BufferedImage newImage = new BufferedImage(srcImage.getWidth(null),
				srcImage.getHeight(null), BufferedImage.TYPE_INT_RGB);

		newImage.getGraphics().drawImage(srcImage,0,0,null);

		JPEGEncodeParam param = new JPEGEncodeParam();
        param.setQuality(options.getScale());

        ImageEncoder encoder =
            ImageCodec.createImageEncoder(encoderFormat,jpegBuf,param);

        encoder.encode(newImage);

		jpegBuf.flush();
		return jpegBuf.toByteArray();
		}

	private byte[] encodeAlpha(BufferedImage image) throws IOException
		{
		// Returning null here is what makes defineSymbol choose the JPEG2 tag.
		if(withAlpha == false)
			return null;

		ByteArrayOutputStream compressedBuf = new ByteArrayOutputStream();
		DeflaterOutputStream compressedOut = new DeflaterOutputStream(compressedBuf);

		int width = image.getWidth();
		int height = image.getHeight();

		for(int yy=0; yy < height; yy++)
			{
			for(int xx=0; xx < width; xx++)
				{
				int argb = image.getRGB(xx,yy);
				// Writes one byte per pixel, row by row. write keeps only the low eight bits, so
				// 0x80FF0000 >> 24, which sign-extends to 0xFFFFFF80, still stores 0x80.
				compressedOut.write(argb >> 24);
				}
			}

		// finish pushes the deflater's remaining output into the buffer; without it the compressed
		// stream would be incomplete.
		compressedOut.finish();
		compressedOut.flush();

		return compressedBuf.toByteArray();
		}


	/**
	 * @return Returns the width.
	 */
	public double getWidth2()
		{
		return width;
		}

	/**
	 * @return Returns the height.
	 */
	public double getHeight2()
		{
		return height;
		}

	protected int defineSymbol(Movie movie, SWFTagTypes tags, SWFTagTypes taggish)
			throws IOException
		{

		int symbolID = getNextId(movie);

		if(jpegCache != null)
			jpegData = jpegCache.get();
		// A soft reference cleared by the collector returns null, which triggers re-encoding and a
		// fresh reference.
		if(jpegData == null)
			{
			jpegData = encodeJpeg(source.getImage());
			jpegCache = new SoftReference<byte[]>(jpegData);
			}

		if(alphaCache != null)
			alphaData = alphaCache.get();
		if(alphaData == null)
			{
			alphaData = encodeAlpha(source.getImage());
			alphaCache = new SoftReference<byte[]>(alphaData);
			}

		if(jpegData != null)
			{
			if(alphaData == null)
				taggish.tagDefineBitsJPEG2(symbolID, jpegData);
			else
				taggish.tagDefineBitsJPEG3(symbolID, jpegData, alphaData);
			}

		// Dropping the strong copies again lets the cached bytes be reclaimed after the tag is
		// written.
		alphaData = null;
		jpegData = null;

		return symbolID;
		}
	}
