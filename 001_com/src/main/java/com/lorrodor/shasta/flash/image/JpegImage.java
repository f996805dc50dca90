/*
 * Wraps a cached image as a movie image stored as JPEG data plus, when alpha is requested, a
 * zlib-compressed alpha channel. Each constructor takes its size and pixels from one of two
 * cached-image types, encodes both byte arrays at once and keeps them only through soft
 * references, so the garbage collector may drop them. If a reference has been cleared when
 * defineSymbol runs, it re-encodes from whichever source field is set. It then emits a JPEG2 tag,
 * or a JPEG3 tag when alpha bytes exist.
 */
package com.lorrodor.shasta.flash.image;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.image.cache.CachedImage;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.zip.DeflaterOutputStream;

public final class JpegImage extends Image
{
	/**
	 * Only one of this field and sourceImage is set, depending on the constructor; defineSymbol
	 * checks this one first when it must re-encode.
	 */
	private com.lorrodor.shasta.document.CachedImage source;

	private ZoomLevel2 quality;

	private double width;

	private double height;

	private boolean hasAlpha;

	private CachedImage     sourceImage;

	private byte[]       jpegData;

	private byte[]       alphaData;

	private SoftReference<byte[]> jpegRef;

	private SoftReference<byte[]> alphaRef;

	private static final String ENCODER_NAME = "".intern();

	public JpegImage(com.lorrodor.shasta.document.CachedImage source, ZoomLevel2 quality, boolean hasAlpha) throws IOException
	{
		super();

		this.source = source;
		this.quality = quality;
		this.hasAlpha = hasAlpha;
		this.width = source.getSize().getWidth();
		this.height = source.getSize().getHeight();
		// Clamps zero or negative sizes to 1, so a 0 x 0 source reports 1 x 1.
		this.width = ( width <= 0 ? 1 : width );
		this.height = ( height <= 0 ? 1 : height );

		// The byte arrays are encoded eagerly, but only the soft references outlive the
		// constructor; the fields are cleared at once so memory pressure can reclaim the data.
		jpegData = encodeJpeg(source.getImage());
		jpegRef = new SoftReference<>(jpegData);
		jpegData = null; // remove reference to jpeg data so it can be gc'd

		alphaData = encodeAlpha(source.getImage());
		alphaRef = new SoftReference<>(alphaData);
		alphaData = null;
	}

	public JpegImage( CachedImage image, ZoomLevel2 quality, boolean hasAlpha ) throws IOException
	{
		super();

		Rectangle rect = image.getBounds();
		this.width = rect.getWidth();
		this.height = rect.getHeight();
		this.width = ( width <= 0 ? 1 : width );
		this.height = ( height <= 0 ? 1 : height );
		this.quality = quality;
		this.hasAlpha = hasAlpha;
		this.sourceImage = image;

		jpegData = encodeJpeg(image.getImage());
		jpegRef = new SoftReference<byte[]>(jpegData);
		jpegData = null; // remove reference to jpeg data so it can be gc'd

		alphaData = encodeAlpha(image.getImage());
		alphaRef = new SoftReference<byte[]>(alphaData);
		alphaData = null;
	}

	private byte[] encodeJpeg(BufferedImage image) throws IOException
	{
		//encode the image data
		ByteArrayOutputStream imageStream = new ByteArrayOutputStream();

		//convert the image to 24bit
		BufferedImage convertedImage = new BufferedImage(
			image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB );

		// Drawing onto a TYPE_INT_RGB buffer drops any alpha, which JPEG cannot hold; transparency
		// travels separately through encodeAlpha.
		Graphics g = convertedImage.getGraphics();
		g.drawImage(image, 0, 0, null);

		JPEGEncodeParam param = new JPEGEncodeParam();
		param.setQuality(quality.getScale());
		ImageEncoder encoder = ImageCodec.createImageEncoder(
			ENCODER_NAME, imageStream, param );
		encoder.encode(convertedImage);
		imageStream.flush();

		return imageStream.toByteArray();
	}

	private byte[] encodeAlpha(BufferedImage image) throws IOException
	{
		//create the alpha channel for transparent images
		if( !hasAlpha ) return null;

		byte[] alphaData = null;

		ByteArrayOutputStream alphaStream = new ByteArrayOutputStream();
		DeflaterOutputStream zlib = new DeflaterOutputStream(alphaStream);
		int width = image.getWidth();
		int height = image.getHeight();

		for( int y = 0; y < height; y++) {
		for( int x = 0; x < width; x++) {

			// The shift keeps the sign, but write stores only the low byte, so pixel 0x80FF0000
			// gives 0xFFFFFF80 and writes alpha 0x80; bytes go row by row, left to right.
			zlib.write(image.getRGB(x, y) >> 24);

		}}

		// finish completes the deflate stream so the returned bytes form a whole zlib stream.
		zlib.finish();
		zlib.flush();
		alphaData = alphaStream.toByteArray();

		return alphaData;

	}

	public double getWidth2()
	{
		return width;
	}

	public double getHeight2()
	{
		return height;
	}

	@Override
	protected int defineSymbol(Movie   movie,
	                           SWFTagTypes output,
	                           SWFTagTypes secondOutput) throws IOException
	{
		int id = getNextId(movie);

		byte[] tmpJpeg = null;

		if( jpegRef != null ) tmpJpeg = jpegRef.get();

		if( tmpJpeg == null )
		{
			if( source != null )
			{
				tmpJpeg = encodeJpeg(source.getImage());
			} else
			{
				tmpJpeg = encodeJpeg(sourceImage.getImage());
			}

			jpegRef = new SoftReference<byte[]>( tmpJpeg );
		}

		byte[] tmpAlpha = null;

		if( alphaRef != null ) tmpAlpha = alphaRef.get();

		// Without alpha the reference always yields null, so this branch runs on each call and
		// encodeAlpha simply returns null again.
		if( tmpAlpha == null )
		{
			if( source != null )
				tmpAlpha = encodeAlpha( source.getImage() );
			else
				tmpAlpha = encodeAlpha( sourceImage.getImage() );

			alphaRef = new SoftReference<byte[]>(tmpAlpha);
		}

		if( tmpJpeg != null )
		{
			// A null alpha array selects the plain JPEG tag; otherwise the JPEG bytes and the
			// compressed alpha go out together under the same id.
			if( tmpAlpha == null ) {
				secondOutput.tagDefineBitsJPEG2(id, tmpJpeg);
			} else {
				secondOutput.tagDefineBitsJPEG3(id, tmpJpeg, tmpAlpha);
			}
		}

		tmpAlpha = null;
		tmpJpeg = null;

		return id;
	}

}
