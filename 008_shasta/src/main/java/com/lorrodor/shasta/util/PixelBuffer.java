/*
 * Holds ARGB pixels row by row, with pixel (x, y) at index y*width+x, plus a clip rectangle whose
 * offsets are derived by setBounds. The class acts as its own ImageProducer. createImage2 asks the
 * toolkit for an Image over this producer and waits for it to load. Each consumer that registers
 * is pushed the clipped pixels in one pass and is then dropped. The pixel loops stop early while
 * AppLogs.stopRequested is nonzero.
 */
package com.lorrodor.shasta.util;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A class that implements an ImageProducer interface for a buffer.
 */
public class PixelBuffer implements ImageProducer {

	/**
	   The height of the image
	   */
	public int height;

	/**
	   The width of the image
	   */
	public int width;
	
	/** The pixel data */
	public int[] pixels;

	/**
	 * clipRight and clipBottom lie one past the last clipped column and row, since clipWidth is
	 * clipRight minus clipLeft.
	 */
	public int clipTop;

	public int clipLeft;

	public int clipRight;

	public int clipBottom;

	public int clipWidth;

	public int clipHeight;

	/**
	   The scanskip of the clip
	   */
	public int scanSkip;

	/**
	   The start offset of the clip
	   */
	public int startOffset;

	/**
	   The end offset of the clip
	   */
	public int endOffset;

	// Internal state
	int flags;
	Image image;
	Vector consumers = new Vector();
	Hashtable properties = new Hashtable();
	
/**
 * Creates  a blank buffer of the specified size.
 */
public PixelBuffer(int width, int height) {
	this.height = height;
	this.width = width;
	this.pixels = new int[this.height*this.width];
	setBounds(0,0,this.width,this.height);
}

/** 
Creates a buffer of the specified size around the given pixels.
*/
public PixelBuffer(int width, int height, int pixels[]) {
	this.height = height;
	this.width = width;
	// The given array is kept, not copied, so writes through this buffer change the caller's
	// array.
	this.pixels = pixels;
	setBounds(0,0,this.width,this.height);
}

/**
 * Creates a buffer from another buffer.
 */
public PixelBuffer(PixelBuffer buffer2) {
	this.height = buffer2.height;
	this.width = buffer2.width;
	// The source corners are passed as corners, not as width and height. setBounds uses only
	// width, so running it before pixels is filled is fine.
	setBounds(buffer2.clipLeft, buffer2.clipTop, buffer2.clipRight, buffer2.clipBottom);
	this.pixels = new int[this.height*this.width];
	for (int i = 0; i < this.height*this.width; i++) {
		this.pixels[i] = buffer2.pixels[i];
	    if(AppLogs.stopRequested!=0)break;
	}
}

 /**
  * Replaces near-white 0xf8f8f8 with pure white, both with alpha 0 and fully opaque; other pixels
  * stay unchanged.
  */
 public void normalizeWhite() {
  for (int i = 0; i < this.pixels.length; i++) {
    if (this.pixels[i] == 0x00f8f8f8)     
      this.pixels[i] = 0x00ffffff;
    if (this.pixels[i] == 0xfff8f8f8)     
      this.pixels[i] = 0xffffffff;
    if(AppLogs.stopRequested!=0)break;
  }
 }


/**
 * For example, with width 10, setBounds(2,1,5,4) gives clipWidth 3, clipHeight 3, scanSkip 7,
 * startOffset 12 and endOffset 42. endOffset is clipLeft of the row just below the clip.
 */
public final void setBounds(int x, int y, int x2, int y2) {
	this.clipLeft = x;
	this.clipTop = y;
	this.clipRight = x2;
	this.clipBottom = y2;
	this.clipWidth = (this.clipRight - this.clipLeft);
	this.clipHeight = (this.clipBottom - this.clipTop);
	this.scanSkip = (this.width - this.clipWidth);
	this.startOffset = (this.clipTop * this.width + this.clipLeft);
	this.endOffset = (this.clipBottom * this.width + this.clipLeft);
}

public final int getPixel(int x, int y) {
    return this.pixels[y*this.width + x];
}

public final void setPixel(int x, int y, int color) {
	this.pixels[y*this.width + x] = color;
}

public final int[] getPixels() {
	return this.pixels;
}

/**
 * Clears the low three bits of every channel in the first num pixels; for example, 0x00f8f8ff
 * becomes 0x00f8f8f8.
 */
public final void stripColorBits(int num) {
	for (int i = 0; i != num; i++) {
		this.pixels[i] &= ~0x070707;
	    if (AppLogs.stopRequested!=0) break;
	}
}

public final void orPixel(int x, int y, int color) {
	this.pixels[y*this.width + x] |= color;
}

/**
 * The same index is used in both arrays, so both buffers must have the same width. Inside
 * buffer2's clip, only pixels that are 0 here are taken from buffer2. After each clipped row,
 * scanSkip moves src to the start of the next row's clip.
 */
public final void mergeFrom(PixelBuffer buffer2) {
    int src = buffer2.startOffset; 
	while (src < buffer2.endOffset) {
		int srcEndLine = src + buffer2.clipWidth;
		while (src < srcEndLine){
			int destPixel = this.pixels[src];
		    if(AppLogs.stopRequested!=0)break;
			if (destPixel == 0){
				this.pixels[src] = buffer2.pixels[src];
			}
			src++;
			if(AppLogs.stopRequested!=0)break;
		}
		src += buffer2.scanSkip;
		if(AppLogs.stopRequested!=0)break;
	}
}

/**
 * Blocks until the MediaTracker reports the image loaded; exceptions from waitForAll propagate.
 */
public final Image createImage2()throws Exception {
	this.image = Toolkit.getDefaultToolkit().createImage(this);
	Panel panel=new Panel();
	MediaTracker mt=new MediaTracker(panel);
	mt.addImage(image,0);
	mt.waitForAll();
	return this.image;
}

/**	
    Delivers the clipped pixels to the consumer in one pass and then removes it.
   */
@Override
public synchronized void addConsumer(ImageConsumer consumer) {
    // A consumer already in the list is ignored, so it is not fed twice.
    if (isConsumer(consumer)){
    	return;
	}
    consumers.addElement(consumer);
    try{
	if (isConsumer(consumer)){
	    consumer.setDimensions(this.clipWidth, this.clipHeight);
	    consumer.setProperties(this.properties);
	    consumer.setColorModel(ColorModel.getRGBdefault());
	    consumer.setHints(ImageConsumer.SINGLEPASS | 2 | 4 | 8 | 16);
	    // With offset startOffset and scansize width, only the clip rectangle is delivered.
	    consumer.setPixels(0, 0, this.clipWidth, this.clipHeight,
			   ColorModel.getRGBdefault(),
			   this.pixels, this.startOffset, this.width);
	    consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
		// Removing the consumer after the image is done lets a later startProduction deliver
		// again.
		removeConsumer(consumer);
		}
    }catch(Exception e){
	    // If any delivery call throws, the consumer gets IMAGEERROR and is removed.
	    if (isConsumer(consumer)){
			consumer.imageComplete(ImageConsumer.IMAGEERROR);
			removeConsumer(consumer);
    	}
	}
 }

@Override
public boolean isConsumer(ImageConsumer ic) {
    return consumers.contains(ic);
 }

@Override
public synchronized void removeConsumer(ImageConsumer ic) {
    consumers.removeElement(ic);
 }
 
/**
 * Does nothing.
 */
@Override
public void requestTopDownLeftRightResend(ImageConsumer ic) {
 }
  
 @Override
 public void startProduction (ImageConsumer ic) {
    addConsumer(ic);
 }

	/**
	 * Both release and dispose drop the pixel array, so pixel methods fail after either one.
	 */
	public void release() {
		pixels=null;
		if(image!=null){
			image.flush();
		}
		image=null;
	}

	public void dispose() {
		pixels=null;
		if(image!=null){
			image.flush();
		}
		image = Toolkit.getDefaultToolkit().createImage((PixelBuffer)null);
		image=null;
	}
}
