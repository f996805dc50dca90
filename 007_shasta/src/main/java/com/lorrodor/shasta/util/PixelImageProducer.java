/*
 * Keeps a width-by-height image as packed ARGB ints in row-major order, at index y * width + x,
 * along with a clip rectangle whose derived offsets steer mergeFrom and decide what consumers
 * receive. As an AWT ImageProducer it sends the clipped region to a consumer in one setPixels call
 * inside addConsumer and then drops that consumer. toImage builds an Image on this producer and
 * blocks until that delivery is done. The remaining methods edit the array in place.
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

public final class PixelImageProducer implements ImageProducer {
    public int height;

    public int width;

    public int[] pixels;

    public int minY;

    public int minX;

    public int maxX;

    public int maxY;

    public int clipWidth;

    public int clipHeight;

    /**
     * Number of array entries from the end of one clipped row to the start of the next, which is
     * width minus clipWidth.
     */
    public int skipStride;

    /**
     * Array index of the clip's top-left pixel.
     */
    public int startOffset;

    /**
     * Index of column minX in row maxY; row scans stop here, so row maxY itself is never visited.
     */
    public int endOffset;

    int spare;

    Image image = null;

    /**
     * Consumers currently being served; each one is removed as soon as its delivery finishes or
     * fails.
     */
    Vector<ImageConsumer> consumers = new Vector<ImageConsumer>();

    /**
     * Passed unchanged to every consumer through setProperties.
     */
    Hashtable properties = new Hashtable();

    public PixelImageProducer(int width, int height) {
        this.height = height;
        this.width = width;
        // A new array is all zeros, which the default RGB model reads as fully transparent black
        // and mergeFrom treats as empty.
        pixels = new int[this.height * this.width];
        setClipRect(0, 0, this.width, this.height);
    }

    /**
     * Stores the caller's array itself, so edits through either reference are shared; the array
     * needs at least width * height entries.
     */
    public PixelImageProducer(int width, int height, int[] pixels) {
        this.height = height;
        this.width = width;
        this.pixels = pixels;
        setClipRect(0, 0, this.width, this.height);
    }

    public PixelImageProducer(PixelImageProducer pixelImage) {
        boolean debugging = LogFactory.debugEnabled;
        height = pixelImage.height;
        width = pixelImage.width;
        // Runs after width is set, because the clip offsets depend on it; the pixels are copied
        // afterwards.
        setClipRect(pixelImage.minX, pixelImage.minY, pixelImage.maxX, pixelImage.maxY);
        pixels = new int[height * width];
        for (int i = 0; i < height * width; i++) {
            pixels[i] = pixelImage.pixels[i];
            if (debugging) {
                break;
            }
        }
    }

    /**
     * Alpha is kept, so 0x00F8F8F8 becomes 0x00FFFFFF and 0xFFF8F8F8 becomes 0xFFFFFFFF, which
     * reverses what clearLowBits does to opaque white.
     */
    public void normalizeColors() {
        // Iterate through the pixel array testing for and reassigning "white" colors.
        boolean debugging = LogFactory.debugEnabled;;
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];

            // Map near-white 0xF8F8F8 (with or without full alpha) to pure white.
            if (color == 16316664) {
                color = 16777215;
                pixels[i] = color;
                if (debugging) {
                    break;
                }
            }

            if (color == -460552) {
                pixels[i] = -1;
            }

            if (debugging) {
                break;
            }
        }
    }

    /**
     * Bounds are half-open, with maxX and maxY excluded, and nothing is checked. Example with
     * width 10 and clip (2,1)-(5,3): clipWidth 3, clipHeight 2, skipStride 7, startOffset 12,
     * endOffset 32.
     */
    public final void setClipRect(int minimumX, int minimumY, int maximumX, int maximumY) {
        this.minX = minimumX;
        this.minY = minimumY;
        this.maxX = maximumX;
        this.maxY = maximumY;
        clipWidth = this.maxX - this.minX;
        clipHeight = this.maxY - this.minY;
        skipStride = width - clipWidth;
        startOffset = this.minY * width + this.minX;
        endOffset = this.maxY * width + this.minX;
    }

    /**
     * There is no bounds check: an x past the row end reads from the next row, and only indexes
     * outside the whole array throw.
     */
    public final int getPixel(int x, int y) {
        return pixels[y * width + x];
    }

    public final void setPixel(int x, int y, int color) {
        pixels[y * width + x] = color;
    }

    public final int[] getPixels() {
        return pixels;
    }

    /**
     * Clears the low three bits of every colour channel and keeps alpha, for the first stride
     * entries counted from index 0 rather than per row; for example 0xFF123457 becomes 0xFF103050.
     * A stride above pixels.length, or a negative one, runs off the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void clearLowBits(int stride) {
        boolean debugging = LogFactory.debugEnabled;
        int i = 0;
        while (i != stride) {
            pixels[i] = pixels[i] & 0xFFF8F8F8;
            i++;
            if (debugging) {
                break;
            }
        }
    }

    public final void orPixel(int x, int y, int color) {
        pixels[y * width + x] = pixels[y * width + x] | color;
    }

    /**
     * Fills only the zero entries of this array, copying from the same indexes in the other
     * producer inside that producer's clip, so both arrays must share one width. With the clip
     * from the setClipRect example, rows 12-14 and 22-24 are visited.
     */
    public final void mergeFrom(PixelImageProducer pixelImage) {
        boolean debugging = LogFactory.debugEnabled;
        int i = pixelImage.startOffset;
        while (i < pixelImage.endOffset) {
            int j;
            for (j = i; j < i + pixelImage.clipWidth; j++) {
                int pixelValue = pixels[j];
                if (debugging) {
                    return;
                }
                if (pixelValue == 0) {
                    pixels[j] = pixelImage.pixels[j];
                }
            }
            // j ends one past the row's last clipped entry, so adding skipStride lands on column
            // minX of the next row.
            i = j + pixelImage.skipStride;
            if (debugging) {
                return;
            }
        }
    }

    /**
     * Loading through MediaTracker calls startProduction, and waitForAll blocks until that
     * finishes; the Panel exists only because MediaTracker needs a component. The image is kept so
     * releasePixels and dispose can flush it.
     */
    public final Image toImage() throws Exception {
        image = Toolkit.getDefaultToolkit().createImage(this);
        Panel localPanel = new Panel();
        MediaTracker localMediaTracker = new MediaTracker(localPanel);
        localMediaTracker.addImage(image, 0);
        localMediaTracker.waitForAll();
        return image;
    }

    /**
     * A consumer that is already registered is ignored, which stops a second delivery from
     * starting.
     */
    public synchronized void addConsumer(ImageConsumer consumer) {
        if (isConsumer(consumer)) {
            return;
        }
        consumers.addElement(consumer);
        try {
            if (isConsumer(consumer)) {
                consumer.setDimensions(clipWidth, clipHeight);
                consumer.setProperties(properties);
                consumer.setColorModel(ColorModel.getRGBdefault());
                // 30 combines TOPDOWNLEFTRIGHT, COMPLETESCANLINES, SINGLEPASS and SINGLEFRAME.
                consumer.setHints(30);
                // Offset startOffset with scansize width sends only the clipped rows, placed at
                // the consumer's origin.
                consumer.setPixels(0, 0, clipWidth, clipHeight, ColorModel.getRGBdefault(), pixels, startOffset, width);
                // STATICIMAGEDONE, after which the consumer is dropped, so a later startProduction
                // sends the image again.
                consumer.imageComplete(3);
                removeConsumer(consumer);
            }

        } catch (Exception localException) {
            if (isConsumer(consumer)) {
                // IMAGEERROR signals failure to a consumer that is still registered.
                consumer.imageComplete(1);
                removeConsumer(consumer);
            }
        }
    }

    public boolean isConsumer(ImageConsumer consumer) {
        return consumers.contains(consumer);
    }

    public synchronized void removeConsumer(ImageConsumer consumer) {
        consumers.removeElement(consumer);
    }

    /**
     * No resend happens here; addConsumer already sends the pixels in one top-down, left-right
     * pass.
     */
    public void requestTopDownLeftRightResend(ImageConsumer consumer) {
    }

    /**
     * Triggers a full delivery right away, inside addConsumer.
     */
    public void startProduction(ImageConsumer consumer) {
        addConsumer(consumer);
    }

    /**
     * After this call, every pixel method throws NullPointerException.
     */
    public void releasePixels() {
        pixels = null;
        if (image != null) {
            image.flush();
        }
        image = null;
    }

    public void dispose() {
        pixels = null;
        if (image != null) {
            image.flush();
        }
        image = Toolkit.getDefaultToolkit().createImage((PixelImageProducer) null);
        image = null;
    }
}
