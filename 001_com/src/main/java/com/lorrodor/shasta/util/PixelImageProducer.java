/*
 * Holds a row-major int pixel buffer in the default RGB model with a clip rectangle, and serves
 * the clipped region to AWT as an ImageProducer, either through toImage or through any consumer
 * that registers. setClip derives the offsets that addConsumer and fillFrom walk, so it must run
 * whenever the clip changes; each constructor calls it. Pixels are addressed as y * width + x
 * throughout.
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

public final class PixelImageProducer implements ImageProducer
{
    public int[] pixels;
    public int height;
    public int width;
    public int left, top, right, bottom;
    public int clipWidth, clipHeight;
    /**
     * Number of entries to skip after each clipped row to reach the clip start of the next row.
     */
    public int rowGap;
    /**
     * startOffset is the index of the clip's top-left pixel; endOffset is the index at the clip's
     * left edge on row bottom, where fillFrom stops.
     */
    public int startOffset, endOffset;
    int tag;
    Image image = null;
    Vector<ImageConsumer> consumers = new Vector<ImageConsumer>();
    Hashtable<?, ?> properties = new Hashtable<Object, Object>();

    public PixelImageProducer(final int w, final int h)
    {
        this.height = h;
        this.width = w;
        this.pixels = new int[this.height * this.width];
        this.setClip(0, 0, this.width, this.height);
    }

    /**
     * Keeps the given array itself, so writes through this object show up in the caller's array.
     * The array must hold at least w * h entries for the indexing to stay in range.
     */
    public PixelImageProducer(final int w, final int h, final int[] pix)
    {
        this.height = h;
        this.width = w;
        this.pixels = pix;
        this.setClip(0, 0, this.width, this.height);
    }

    /**
     * Copies p entry by entry, taking its size and clip as well. setClip can run before the array
     * is allocated because it only reads width.
     */
    public PixelImageProducer(final PixelImageProducer p)
    {
        this.height = p.height;
        this.width = p.width;
        this.setClip(p.left, p.top, p.right, p.bottom);
        this.pixels = new int[this.height * this.width];

        for (int i = 0; i < (this.height * this.width); i++)
        {
            this.pixels[i] = p.pixels[i];
        }
    }

    /**
     * Turns the exact value 0xf8f8f8 into 0xffffff, both with zero alpha and with full alpha;
     * every other pixel is left unchanged.
     */
    public void normalizeColors()
    {
        for (int i = 0; i < this.pixels.length; i++)
        {
            int p = this.pixels[i];

            if (p == 0xf8f8f8)
            {
                p = 0xffffff;
                this.pixels[i] = p;
            }

            if (p == 0xfff8f8f8)
            {
                p = 0xffffffff;
                this.pixels[i] = p;
            }
        }
    }

    /**
     * r and b are exclusive edges. Example: width 100 and clip (10, 5, 60, 25) give clipWidth 50,
     * clipHeight 20, rowGap 50, startOffset 510 and endOffset 2510.
     */
    public final void setClip(final int l, final int t, final int r, final int b)
    {
        this.left = l;
        this.top = t;
        this.right = r;
        this.bottom = b;
        this.clipWidth = this.right - this.left;
        this.clipHeight = this.bottom - this.top;
        this.rowGap = this.width - this.clipWidth;
        this.startOffset = (this.top * this.width) + this.left;
        this.endOffset = (this.bottom * this.width) + this.left;
    }

    public final int getPixel(final int x, final int y)
    {
        return this.pixels[(y * this.width) + x];
    }

    public final void setPixel(final int x, final int y, final int c)
    {
        this.pixels[(y * this.width) + x] = c;
    }

    public final int[] getPixels()
    {
        return this.pixels;
    }

    /**
     * Clears the low three bits of each of the three low bytes in the first end entries. Because
     * the loop tests with !=, end must lie between 0 and pixels.length.
     */
    public final void clearFlagsUpTo(final int end)
    {
        for (int i = 0; i != end; i++)
        {
            this.pixels[i] = this.pixels[i] & ~0x70707;
        }
    }

    public final void orPixel(final int x, final int y, final int c)
    {
        this.pixels[(y * this.width) + x] |= c;
    }

    /**
     * Copies p's clipped pixels only into entries of this buffer that are exactly 0. It applies
     * p's offsets to both arrays, so both need the same width. With the example clip, rows start
     * at 510, 610 and so on up to 2410, each covering 50 entries.
     */
    public final void fillFrom(final PixelImageProducer p)
    {
        int offset = p.startOffset;
        while (offset < p.endOffset)
        {
            final int end = offset + p.clipWidth;

            while (offset < end)
            {
                if (this.pixels[offset] == 0x00000000)
                {
                    this.pixels[offset] = p.pixels[offset];
                }

                ++offset;
            }

            offset += p.rowGap;
        }
    }

    /**
     * Blocks until the toolkit has built the image from this producer. The Panel only serves as
     * the component that MediaTracker needs, and an interrupt during waitForAll surfaces as the
     * declared exception.
     */
    public final Image toImage() throws Exception
    {
        this.image = Toolkit.getDefaultToolkit().createImage(this);
        final Panel p = new java.awt.Panel();
        final MediaTracker mt = new MediaTracker(p);
        mt.addImage(this.image, 0);
        mt.waitForAll();
        return this.image;
    }

    /**
     * Delivers the whole clip in one setPixels call, starting at startOffset with a scan width of
     * width so that rowGap is skipped, then reports STATICIMAGEDONE and unregisters the consumer.
     * Any exception reports IMAGEERROR instead.
     */
    public synchronized void addConsumer(final ImageConsumer c)
    {
        if (!this.isConsumer(c))
        {
            this.consumers.addElement(c);

            try
            {
                if (this.isConsumer(c))
                {
                    c.setDimensions(this.clipWidth, this.clipHeight);
                    c.setProperties(this.properties);
                    c.setColorModel(ColorModel.getRGBdefault());
                    c.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
                    c.setPixels(0, 0, this.clipWidth, this.clipHeight, ColorModel.getRGBdefault(), this.pixels, this.startOffset, this.width);
                    c.imageComplete(ImageConsumer.STATICIMAGEDONE);
                    this.removeConsumer(c);
                }
            }
            catch (final Exception e)
            {
                if (this.isConsumer(c))
                {
                    c.imageComplete(ImageConsumer.IMAGEERROR);
                    this.removeConsumer(c);
                }
            }
        }
    }

    public boolean isConsumer(final ImageConsumer c)
    {
        return this.consumers.contains(c);
    }

    public synchronized void removeConsumer(final ImageConsumer c)
    {
        this.consumers.removeElement(c);
    }

    public void requestTopDownLeftRightResend(final ImageConsumer c)
    {
        // Pixels are always delivered top-down in a single pass
    }

    public void startProduction(final ImageConsumer c)
    {
        this.addConsumer(c);
    }

    /**
     * Drops the buffer and flushes any image made by toImage; pixel methods called afterwards fail
     * on the null array.
     */
    public void release()
    {
        this.pixels = null;

        if (this.image != null)
        {
            this.image.flush();
        }

        this.image = null;
    }

    public void releaseAndReset()
    {
        this.pixels = null;

        if (this.image != null)
        {
            this.image.flush();
        }

        this.image = Toolkit.getDefaultToolkit().createImage((PixelImageProducer)null);
        this.image = null;
    }
}
