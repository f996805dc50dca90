/*
 * Holds an image as a row-major array of int pixels and serves a rectangular region of it to AWT
 * as an image producer. setRegion derives the index bounds and row step that fillMissingFrom and
 * the consumer delivery use to walk only the region. toImage registers the buffer as the producer
 * of a Toolkit image and blocks until that image has been produced. Each consumer gets the whole
 * region in one synchronous pass and is then detached.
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

public class PixelBuffer implements ImageProducer {
    public int height, width;
    public int[] pixels;
    public int top, left, bottom, right;
    public int regionWidth, regionHeight;
    /**
     * Set by setRegion. rowSkip is the index distance from the end of one region row to the start
     * of the next.
     */
    public int rowSkip, startIndex, endIndex;
    int spare;

    Image image = null;

    /**
     * Allocates a zeroed buffer of w*h pixels and makes the region cover the whole buffer.
     */
    public PixelBuffer(int w, int h) {
        super();
        height = h;
        width = w;
        pixels = new int[height*width];
        setRegion(0, 0, width, height);
    }
    
    /**
     * Uses the given array without copying it. Its length must be at least w*h for the index
     * arithmetic to stay in bounds.
     */
    public PixelBuffer(int w, int h, int[] pix) {
        super();
        height = h;
        width = w;
        pixels = pix;
        setRegion(0, 0, width, height);
    }
    
    /**
     * Copies the region bounds and every pixel value into a new array, so later writes to either
     * buffer do not affect the other.
     */
    public PixelBuffer(PixelBuffer toCopy) {
        super();
        height = toCopy.height;
        width = toCopy.width;
        setRegion(toCopy.left, toCopy.top, toCopy.right, toCopy.bottom);
        pixels = new int[height*width];
        for (int i = 0; i < height*width; i++)
            pixels[i] = toCopy.pixels[i];
    }

    /**
     * Replaces every pixel equal to either of two specific values with a corresponding fixed
     * value. All other pixels are left unchanged.
     */
    public void normalizeWhite() {
        for (int i = 0; i < pixels.length; i++) {
            int val = pixels[i];
            if (val == 16316664)
                val = 16777215;
            if (val == -460552)
                val = -1;
            pixels[i] = val;
        }
    }

    /**
     * The corners are exclusive at right and bottom. For example, width 10 and setRegion(2,1,5,4)
     * give regionWidth 3, regionHeight 3, rowSkip 7, startIndex 12 and endIndex 42.
     */
    public final void setRegion(int x1, int y1, int x2, int y2) {
        left = x1;
        top = y1;
        right = x2;
        bottom = y2;
        regionWidth = right - left;
        regionHeight = bottom - top;
        rowSkip = width - regionWidth;
        startIndex = top*width + left;
        endIndex = bottom*width + left;
    }
    
    public final int getPixel (int x, int y) {
    	return pixels[y*width + x];
    }
    
    public final void setPixel (int x, int y, int newpixel) {
    	pixels[y*width + x] = newpixel;
    }
    
    public final int[] getPixels () {
    	return pixels;
    }
    
    /**
     * Clears the mask bits in the first lastinstance pixels. lastinstance must lie in
     * 0..pixels.length, because the loop stops only on equality.
     */
    public final void clearFlags (int lastinstance) {
    	int mask = 0x70707;
    	for (int kk = 0; kk != lastinstance; kk++)
    		pixels[kk] = pixels[kk] & (~mask);
    }
    
    public final void orPixel (int x, int y, int opval) {
    	pixels[y*width + x] = pixels[y*width + x] | opval;
    }
    
    /* Within opPixel's region, fill zero pixels with opPixel's pixels. */
    public final void fillMissingFrom(PixelBuffer opPixel) {
        // Indexes this buffer's pixels with opPixel's region bounds, so both buffers must share
        // the same width. After the inner loop, index sits at the end of a row, and adding rowSkip
        // moves it to the start of the next row, e.g. 15 to 22 for the example region.
        for (int index = opPixel.startIndex;
                index < opPixel.endIndex;
                index += opPixel.rowSkip)
            for (int nextCut = index + opPixel.regionWidth;
                    index < nextCut;
                    index ++)
                if (pixels[index] == 0)
                    pixels[index] = opPixel.pixels[index];
    }

    /* create an image from the pixels */
    public final Image toImage()
       throws Exception {
        // createImage makes this buffer the image's producer. The MediaTracker then blocks until
        // production finishes, and the Panel serves only as the tracker's component.
        this.image = Toolkit.getDefaultToolkit().createImage(this);
        Panel p = new Panel();
        MediaTracker mt = new MediaTracker(p);
        mt.addImage(image, 0);
        mt.waitForAll();
        return image;
    }

    Vector consumers = new Vector();
    Hashtable properties = new Hashtable();

    /**
     * Duplicate registrations are ignored.
     */
    public synchronized void addConsumer(ImageConsumer ic) {
        // If it is already in the list, ignore it
        if (isConsumer(ic))
            return;

        consumers.addElement(ic);

        try {
            if (isConsumer(ic)) {
                ic.setDimensions(regionWidth, regionHeight);
                ic.setProperties(properties);
                ic.setColorModel(ColorModel.getRGBdefault());
                ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT |
                            ImageConsumer.COMPLETESCANLINES |
                            ImageConsumer.SINGLEPASS |
                            ImageConsumer.SINGLEFRAME);
                // Passing startIndex as the offset and width as the scansize makes the consumer
                // read only the region's rows out of the full-width array.
                ic.setPixels(0, 0, regionWidth, regionHeight,
                                   ColorModel.getRGBdefault(), pixels,
                                   startIndex, width);
                ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
                removeConsumer(ic);
            }
        } catch (Exception e) {
            // On any failure the consumer gets IMAGEERROR instead of a completed image.
            if (isConsumer(ic)) {
                ic.imageComplete(ImageConsumer.IMAGEERROR);
                removeConsumer(ic);
            }
        }
    }

    public boolean isConsumer(ImageConsumer ic) {
        return consumers.contains(ic);
    }

    public synchronized void removeConsumer(ImageConsumer ic) {
        consumers.removeElement(ic);
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
        // Ignored.
    }

    /**
     * Each production request resends the full frame through addConsumer.
     */
    public void startProduction(ImageConsumer ic) {
        addConsumer(ic);
    }

    /**
     * After this call, every pixel accessor throws NullPointerException until pixels is
     * reassigned.
     */
    public void release() {
        pixels = null;
        if (image != null)
            image.flush();
        image = null;
    }
    public void clearImage() {
        pixels = null;
        if (image != null)
            image.flush();
        image = Toolkit.getDefaultToolkit().createImage((ImageProducer) null);
        image = null;
    }
}
