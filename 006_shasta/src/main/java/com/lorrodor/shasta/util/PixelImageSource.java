/*
 * Keeps an ARGB pixel array in row-major order, at index y * width + x, together with a
 * rectangular clip. It also serves as an AWT ImageProducer that hands the clip region to each
 * consumer in a single pass. setClip precomputes the start index, end index and row skip that
 * mergeFrom and addConsumer use to walk the clip row by row. toImage has the default Toolkit build
 * an Image from this producer and blocks on a MediaTracker until it is ready. After release the
 * pixel array is null, so the pixel methods must not be called.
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

public class PixelImageSource implements ImageProducer {

	public int height;
	public int width;

	public int clipTop;
	public int clipLeft;
	public int clipRight;
	public int clipBottom;
	public int clipWidth;
	public int clipHeight;
	/**
	 * Number of pixels to step over from the end of one clip row to the start of the next. For
	 * example, width 100 with clip x from 10 to 30 gives clipWidth 20 and rowSkip 80.
	 */
	public int rowSkip;

	public int startIndex;
	public int endIndex;

	public int[] pixels;

	int mode;

	Image image = null;
	Vector consumers = new Vector();
	Hashtable properties = new Hashtable();

	// default is "clip" everything
	public PixelImageSource(int width, int height) {

		this.height = height;
		this.width = width;
		this.pixels = new int[this.height * this.width];
		this.setClip(0, 0, this.width, this.height);

	}

	/**
	 * The array is kept, not copied, so later changes by the caller show through. It needs at
	 * least width * height entries.
	 */
	public PixelImageSource(int width, int height, int[] pixels) {

		this.height = height;
		this.width = width;
		this.pixels = pixels;
		this.setClip(0, 0, this.width, this.height);

	}

	public PixelImageSource(PixelImageSource pis) {
		this.height = pis.height;
		this.width = pis.width;
		this.setClip(pis.clipLeft, pis.clipTop, pis.clipRight, pis.clipBottom);
		this.pixels = new int[this.height * this.width];
		for (int i = 0; i < this.height * this.width; i++) {
			this.pixels[i] = pis.pixels[i];
		}
	}

	// force the background to EXACT white
	public void normalizeBackground() {
		for (int i = 0; i < this.pixels.length; i++) {
			int p = this.pixels[i];
			// 16316664 is 0x00F8F8F8 and -460552 is 0xFFF8F8F8: the same grey with zero and with
			// full alpha. Each becomes white with its alpha kept.
			if (p == 16316664) {
				this.pixels[i] = 16777215;
			}
			else if (p == -460552) {
				this.pixels[i] = -1;
			}
		}
	}

	/**
	 * Right and bottom are exclusive, and callers must keep the clip inside the image. For width
	 * 100 and clip (10,2)-(30,4), startIndex is 210 and endIndex is 410. mergeFrom walks 210-229,
	 * jumps 80 to 310, walks 310-329, and the next jump lands on 410, which ends the loop.
	 */
	public final void setClip(int x1, int y1, int x2, int y2) {
		this.clipLeft = x1;
		this.clipTop = y1;
		this.clipRight = x2;
		this.clipBottom = y2;
		this.clipWidth = this.clipRight - this.clipLeft;
		this.clipHeight = this.clipBottom - this.clipTop;

		this.rowSkip = this.width - this.clipWidth;
		this.startIndex = (this.clipTop * this.width) + this.clipLeft;
		this.endIndex = (this.clipBottom * this.width) + this.clipLeft;

	}

	public final int getPixel(int x, int y) {
		return this.pixels[(y * this.width) + x];
	}

	public final void setPixel(int x, int y, int rgb) {
		this.pixels[(y * this.width) + x] = rgb;
	}


	public final int[] getPixels() {
		return this.pixels;
	}

	// clears the three lowest bits of each color channel in the first count pixels
	public final void clearLowBits(int count) {
		for (int i = 0; i != count; i++) {
			// Alpha is untouched. For example, white 0xFFFFFFFF becomes 0xFFF8F8F8, the grey that
			// normalizeBackground turns back into white.
			this.pixels[i] &= ~(0x00070707);
		}
	}

	public final void orPixel(int x, int y, int rgb) {
		this.pixels[(y * this.width) + x] |= rgb;
	}

	public final void mergeFrom(PixelImageSource pis) {
		// Uses the source's clip indices on both arrays, so both images need the same width. Only
		// destination pixels equal to 0 are filled; all other pixels are kept.
		for (int i = pis.startIndex; i < pis.endIndex;) {
			for (int end = i + pis.clipWidth; i < end; i++) {
				if (this.pixels[i] == 0x00000000) {
					this.pixels[i] = pis.pixels[i];
				}
			}
			i += pis.rowSkip;
		}
	}

	// ------------------------------------------
	// Implementation of ImageProducer Interface
	// ------------------------------------------

	public final Image toImage() throws Exception {

		this.image = Toolkit.getDefaultToolkit().createImage(this);
		MediaTracker tracker = new MediaTracker(new Panel());
		tracker.addImage(this.image, 0);
		// Blocks until production ends. The Toolkit obtains the pixels by calling startProduction,
		// which delivers them in one go.
		tracker.waitForAll();
		return this.image;
	}

	public synchronized void addConsumer(ImageConsumer ic) {

		if (this.isConsumer(ic)) {
			return;
		}

		this.consumers.addElement(ic);

		try {
			if (this.isConsumer(ic)) {
				ic.setDimensions(this.clipWidth, this.clipHeight);
				ic.setProperties(this.properties);
				ic.setColorModel(ColorModel.getRGBdefault());
				ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT
							  | ImageConsumer.COMPLETESCANLINES
							  | ImageConsumer.SINGLEPASS
							  | ImageConsumer.SINGLEFRAME);
				// The whole clip goes in one call. Offset startIndex and scan size width make the
				// consumer step over the pixels outside the clip on each row.
				ic.setPixels(0,
								 0,
								 this.clipWidth,
								 this.clipHeight,
								 ColorModel.getRGBdefault(),
								 this.pixels,
								 this.startIndex,
								 this.width);
				ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
				// Removed once the image is complete, so the producer keeps no reference to the
				// consumer.
				this.removeConsumer(ic);
			}
		}
		catch (Exception e) {
			if (this.isConsumer(ic)) {
				ic.imageComplete(ImageConsumer.IMAGEERROR);
				this.removeConsumer(ic);
			}
		}
	}

	public boolean isConsumer(ImageConsumer ic) {
		return this.consumers.contains(ic);
	}

	public synchronized void removeConsumer(ImageConsumer ic) {
		this.consumers.removeElement(ic);
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		// not supported
	}

	public void startProduction(ImageConsumer ic) {
		this.addConsumer(ic);
	}

	public void release() {
		this.pixels = null;

		if (this.image != null) {
			this.image.flush();
		}

		this.image = null;
	}


	public void releaseAndReset() {
		this.pixels = null;

		if (this.image != null) {
			this.image.flush();
		}

		this.image = Toolkit.getDefaultToolkit().createImage((PixelImageSource)null);
		this.image = null;
	}

}
