/*
 * Encodes a source image as SWF bitmap data: JPEG bytes for the colour, plus an optional
 * deflate-compressed alpha plane. The constructor encodes both at once. It keeps them only through
 * soft references, so the garbage collector may drop them. When defineSymbol runs, it recovers the
 * bytes from those references, or encodes again from the source if they were cleared. It then
 * writes a DefineBitsJPEG2 tag when there is no alpha, or a DefineBitsJPEG3 tag when there is.
 * After each step the strong byte fields are set back to null.
 */
package com.lorrodor.shasta.d.flash;

import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Image;
import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.view.Node;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.zip.DeflaterOutputStream;

public class JpegAlphaImage extends Image {

	private double width;
	private double height;
	private boolean alphaEnabled;
	private byte[] jpegBytes;
	private byte[] alphaBytes;
	/**
	 * These soft caches are the lasting copies; jpegBytes and alphaBytes hold the data only while
	 * the constructor or defineSymbol is running.
	 */
	private SoftReference<byte[]> jpegCache;
	private SoftReference<byte[]> alphaCache;
	
	private ImageFile source;
	private ZoomLevel2 settings;
	
	private static final String ENCODER_NAME;
	
	//the encoder name is stored masked
	static {
		// Each character is XORed with a key chosen by its index modulo 5, cycling through the
		// five keys below.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++){
			int key;
			switch (i % 5){
			case 0:
				key = 23;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 121;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		ENCODER_NAME = new String(chars).intern();
	}
	
	public JpegAlphaImage(ImageFile source, ZoomLevel2 settings, boolean alphaEnabled) throws IOException{
		super();
		this.source = source;
		this.settings = settings;
		this.alphaEnabled = alphaEnabled;
		jpegBytes = this.encodeJpeg(source.getImage());
		this.jpegCache = new SoftReference<byte[]>(this.jpegBytes);
		// Clearing the strong field leaves only the soft reference, so the bytes can be reclaimed
		// under memory pressure.
		this.jpegBytes = null;
		alphaBytes = this.encodeAlpha(source.getImage());
		this.alphaCache = new SoftReference<byte[]>(this.alphaBytes);
		alphaBytes = null;
		this.width = source.getSize().getWidth();
		this.height = source.getSize().getHeight();
		if((LoggerFactory.stopFlag != 0)) LoggerFactory.stopFlag++;
	}
	
	private byte[] encodeJpeg(BufferedImage image) throws IOException{
		ByteArrayOutputStream out= new ByteArrayOutputStream();  
		// Drawing onto a TYPE_INT_RGB copy drops the alpha channel, since JPEG stores none; alpha
		// is encoded separately.
		BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		bi.getGraphics().drawImage(image, 0, 0, null);
		JPEGEncodeParam param = new JPEGEncodeParam();
		param.setQuality(this.settings.getScale());
		ImageCodec.createImageEncoder(ENCODER_NAME, out, param).encode(bi);
		out.flush();
		return out.toByteArray();
		
	}
	
	private byte[] encodeAlpha(BufferedImage image)throws IOException{
		boolean flag = (LoggerFactory.stopFlag != 0);
		// A null result here makes defineSymbol write a JPEG2 tag without alpha.
		if (!alphaEnabled) return null;
		DeflaterOutputStream out = null; 
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		out = new DeflaterOutputStream(bo);
		final int w = image.getWidth();
		final int h = image.getHeight();
		int y_ = 0;
		while (y_ < h){
			if (flag) break;
			int x_ = 0;
			while (x_ < w){
				// getRGB packs ARGB into an int; the arithmetic shift sign-extends, and write
				// keeps only the low byte. For example, 0x80FF0000 >> 24 gives 0xFFFFFF80, which
				// is written as 0x80. This produces one alpha byte per pixel, in row-major order.
				out.write(image.getRGB(x_, y_)>> 24);
				x_++;
			}
			y_++;
		}
		// finish writes the remaining deflate data before the buffer is read.
		out.finish();
		out.flush();
		return bo.toByteArray();
	}
	
	 public double getWidth2() {
		return width;
	}
	public double getHeight2() {
		return height;
	}
	
	 protected int defineSymbol(Movie movie, SWFTagTypes tags, SWFTagTypes swf) throws IOException {
		int symbolId = getNextId(movie); 
		// get returns null once the collector has cleared the reference, which sends control to
		// the re-encode below.
		if (this.jpegCache != null)this.jpegBytes = this.jpegCache.get();
		if (this.jpegBytes == null){
			 this.jpegBytes = encodeJpeg(source.getImage());
			 this.jpegCache = new SoftReference<byte[]> (this.jpegBytes);
		}
		if (this.alphaCache != null)this.alphaBytes = this.alphaCache.get();
		// With alpha disabled, the re-encode returns null again at once, so the null check passes
		// on every call.
		if (this.alphaBytes == null){
			 this.alphaBytes = encodeAlpha(source.getImage());
			 this.alphaCache = new SoftReference<byte[]> (this.alphaBytes);
		}
		
		if (this.jpegBytes != null){
			if (this.alphaBytes == null){
				swf.tagDefineBitsJPEG2(symbolId, jpegBytes);
				if((LoggerFactory.stopFlag != 0))swf.tagDefineBitsJPEG3(symbolId, jpegBytes, alphaBytes);
			} else {
				swf.tagDefineBitsJPEG3(symbolId, jpegBytes, alphaBytes);
			}
			
		}
		// Drops the strong copies so that only the soft caches keep the bytes between calls.
		this.alphaBytes = null;
		
		this.jpegBytes = null;
		return symbolId;
			
	}

}
