/*
 * Holds one image document whose pixels are stored as a flat stream of big-endian ints: a header
 * int, the x and y offset, width and height, then width × height ARGB values row by row. Reading
 * through loadFile, loadStream or a lazy getImage parses that stream into an int-packed
 * BufferedImage. Saving writes the stream back with getRGB, or copies the backing file byte for
 * byte when no pixels are in memory. Pixels are held strongly in loadedImage or softly in
 * imageCache, and the getters reread getFile() once the soft reference is cleared. Size and
 * checksum are cached and round-trip through XML attributes in writeItem and readItem.
 */
package com.lorrodor.shasta.images;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public final class CachedImage extends AbstractDocument2 {

    /**
     * The logger name and the attribute names below are decoded during class initialization by
     * toXorChars and then xorToString.
     */
    private static Logger logger =
            LoggerFactory.getLogger(xorToString(toXorChars("")));

    public static final String timestampAttribute = xorToString(toXorChars(""));
    /**
     * Holds the pixel checksum from ImageUtils.checksum. Zero means it has not been computed yet,
     * and the value is saved and restored under timestampAttribute.
     */
    private long timestamp;

    public static final String widthAttribute = xorToString(toXorChars(""));
    public static final String heightAttribute = xorToString(toXorChars(""));
    /**
     * Dimensions are filled lazily by getSize or from the XML width and height attributes, and
     * stay null until one of those sets them.
     */
    private Dimension size;

    // Stream layout (all int): header, x, y, width, height,
    // then width * height ARGB pixels row by row
    private int header;
    /**
     * Set only by readFromStream or the two-argument constructor; clone gives the copy its own
     * Point.
     */
    private Point offset;
    /**
     * Soft references let the collector drop the icon and pixels under memory pressure; getIcon
     * and getImage rebuild them when get() returns null.
     */
    private java.lang.ref.SoftReference<ImageIcon> iconCache;
    private java.lang.ref.SoftReference<BufferedImage> imageCache;
    /**
     * Strong reference for pixels the file cannot supply, such as a new image or one kept across
     * setFile. saveStream and getImage move it into imageCache once the file can supply them
     * again.
     */
    private BufferedImage loadedImage;

    public CachedImage() {
        timestamp = 0L;
    }

    /**
     * The given image stays strongly referenced until a save to an existing file moves it into the
     * soft cache. A timestamp of 0 makes getImageHash compute the checksum on first use.
     */
    public CachedImage(BufferedImage image, Point pt) {
        this.loadedImage = image;
        this.offset = pt;
        timestamp = 0L;
    }

    public DocumentType getType() {
        return ImageEntryKind.INSTANCE;
    }

    @Override
    public boolean equals(Object o) {
        // A true result from the superclass skips the detailed checks. Otherwise name, offset,
        // checksum and finally pixels are compared, cheapest first, and the later steps may load
        // the image from its file.
        if (super.equals(o)) {
            return true;
        }

        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        CachedImage obj = (CachedImage) o;
        // names are compared case-insensitively
        if (!getName().equalsIgnoreCase(obj.getName())) {
            return false;
        }
        if (!getOffset().equals(obj.getOffset())) {
            return false;
        }
        if (getImageHash() != obj.getImageHash()) {
            return false;
        }
        return ImageUtils.imagesEqual(getImage(), obj.getImage());

    }

    @Override
    public Object clone() {
        // The copy gets new SoftReference objects pointing at the same image and icon, but only
        // while they are still reachable. The Point and Dimension are cloned, so changing them on
        // one instance leaves the other unchanged.
        CachedImage copy = (CachedImage) super.clone();
        // share the cached image through a fresh soft reference
        copy.imageCache = null;
        if (imageCache != null) {
            BufferedImage image = imageCache.get();
            if (image != null) {
                copy.imageCache = new java.lang.ref.SoftReference<BufferedImage>(image);
            }
        }
        copy.iconCache = null;
        if (iconCache != null) {
            ImageIcon icon = iconCache.get();
            if (icon != null) {
                copy.iconCache = new java.lang.ref.SoftReference<ImageIcon>(icon);
            }
        }
        copy.offset = null;
        if (offset != null) {
            copy.offset = (Point) offset.clone();
        }
        copy.size = null;
        if (size != null) {
            copy.size = (Dimension) size.clone();
        }
        return copy;
    }

    @Override
    public void setFile(File f) {
        // keep the image in memory when moving away from an existing file
        File f1 = getFile();
        // When moving to a different file while the old one still exists, the pixels are pinned in
        // loadedImage so they survive the move. Without this, saveStream would find nothing in
        // memory and copy the new file's bytes instead.
        if (f1 != null && !f1.equals(f) && f1.exists()) {
            loadedImage = getImage();
            clearCache();
        }
        super.setFile(f);
    }

    @Override
    public void loadFile(com.lorrodor.shasta.compat.Task job, File file) throws Exception {
        super.loadFile(job, file);
        // The file is reopened from its start for the pixel data, so the superclass's reading does
        // not shift where the image stream begins.
        readImageFile(file);
    }

    @Override
    public void loadStream(com.lorrodor.shasta.compat.Task job, final InputStream input) throws Exception {
        super.loadStream(job, input);
        // Unlike loadFile, the pixels come from the same stream right after super.loadStream,
        // starting wherever the superclass left it.
        readFromStream(input);
    }

    private void readImageFile(File file) throws Exception {
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            // The finally block closes the stream even when parsing throws, such as on a truncated
            // file.
            readFromStream(is);
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    private void readFromStream(final InputStream s) throws Exception {
        DataInputStream in = null;
        // An existing DataInputStream is reused rather than wrapped twice; every int is read
        // big-endian.
        if (s instanceof DataInputStream) {
            in = (DataInputStream) s;
        } else {
            in = new DataInputStream(s);
        }
        // The header int is stored as read and returned by getHeader.
        header = in.readInt();

        offset = new Point();
        offset.x = in.readInt();
        offset.y = in.readInt();

        int width = in.readInt();
        int height = in.readInt();
        long total = (long) width * (long) height;
        // The product is computed as a long so overflow is caught. For example, 100000 × 30000 =
        // 3,000,000,000 exceeds Integer.MAX_VALUE and is rejected, as is any zero or negative
        // side.
        if (width <= 0 || height <= 0 || total > Integer.MAX_VALUE) {
            throw new IOException("Invalid image size: " + width + "x" + height);
        }
        int count = (int) total;

        // These masks place red, green, blue and alpha where ColorModel.getRGBdefault expects
        // them.
        int[] bandMasks = new int[]{0xff0000, 0xff00, 0xff, 0xff000000};
        // Read in the data into a data buffer, growing it as pixels arrive
        int[] pix = new int[Math.min(count, 65536)];
        for (int i = 0; i < count; i++) {
            if (i == pix.length) {
                pix = Arrays.copyOf(pix, (int) Math.min((long) pix.length * 2, count));
            }
            pix[i] = in.readInt();
        }
        // After the loop the array length equals count, which is passed as the buffer size.
        DataBufferInt data = new DataBufferInt(pix, count);

        // create an image from this data
        WritableRaster raster = Raster.createPackedRaster(data, width, height, width, 
                bandMasks, null);
        // create the image
        ColorModel cm = ColorModel.getRGBdefault();
        // Scanline stride equals width because rows carry no padding, so each int is one
        // non-premultiplied ARGB pixel.
        loadedImage = new BufferedImage(cm, raster, false, null);
    }

    @Override
    public void save(com.lorrodor.shasta.compat.Task job) throws Exception {
        OutputStream out = null;
        try {
            // hold the content: opening the stream empties the file it may come from
            loadedImage = getImage();
            // Because loadedImage is set, saveStream writes the pixels instead of copying the
            // just-truncated file into itself.
            out = new BufferedOutputStream(new FileOutputStream(getFile()));
            this.saveStream(job, out);
        } finally {
            StreamUtils.flushAndCloseQuietly(out);
        }
    }

    @Override
    public void saveStream(com.lorrodor.shasta.compat.Task job, OutputStream out) throws Exception {
        // Use the image held in memory or in the cache, if any
        BufferedImage image = null;
        if (loadedImage != null) {
            image = loadedImage;
        } else if (imageCache != null) {
            image = imageCache.get();
        }
        // Check if the image has been unloaded from memory then copy it from
        // the file
        File loadedFile = getFile();
        // Returning after super.saveStream skips the pixel writer below.
        if (image == null && loadedFile != null && loadedFile.exists()) {
            FileIO.copyFileToOutput(getFile(), out);
            super.saveStream(job, out);
            return;
        }
        if (image == null) {
            // Reached when the file is unset or missing, so getImage tries to read it and can
            // throw WrappedException.
            image = getImage();
        }
        DataOutputStream dout = null;
        dout = new DataOutputStream(out);
        Point pt = getOffset();
        Dimension rc = getSize();
        int width = rc.width;
        int height = rc.height;
        // A fixed int fills the header slot that readFromStream reads back into header.
        dout.writeInt(-1430532899);
        dout.writeInt(pt.x);
        dout.writeInt(pt.y);
        dout.writeInt(width);
        dout.writeInt(height);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // getRGB returns default ARGB whatever the image type, so any BufferedImage ends
                // up in the layout readFromStream expects, row by row with x varying fastest.
                int color = image.getRGB(col, row);
                dout.writeInt(color);
            }
        }
        // once the backing file exists, keep the in-memory image
        // only through the soft cache
        if (loadedImage != null && loadedFile != null) {
            if (loadedFile.exists()) {
                imageCache = new java.lang.ref.SoftReference<BufferedImage>(loadedImage);
                loadedImage = null;
            }
        }
        super.saveStream(job, out);
    }

    @Override
    public void close() {
        super.close();
        // timestamp and size are kept, so getImageHash and getSize keep returning their cached
        // values after close.
        header = 0;
        offset = null;
        // Set all the images to null
        loadedImage = null;
        iconCache = null;
        imageCache = null;
    }

    public void clearCache() {
        // loadedImage is left alone, so a pinned image survives and only reloadable copies are
        // dropped.
        imageCache = null;
        iconCache = null;
    }

    /**
     * Returns the int read by the last readFromStream, or 0 before any read and after close.
     */
    public int getHeader() {
        return header;
    }

    public Point getOffset() {
        // Usually the image and the offset are loaded together
        // when is file is read or streamed
        if (offset == null) {
            // offset is set as a side effect of readFromStream. getImage runs that only when
            // neither loadedImage nor the soft cache holds pixels, and in those cases offset can
            // stay null.
            getImage();
        }
        return offset;
    }

    public BufferedImage getImage() {
        if (loadedImage != null) {
            return loadedImage;
        }
        BufferedImage ref = null;
        if (imageCache != null) {
            ref = imageCache.get();
        }
        if (ref == null) {
            try {
                // Rereading the file also resets header and offset from its contents.
                readImageFile(getFile());
            } catch (Exception e) {
                logger.error(loadErrorPrefix + getFile().getAbsolutePath(), e);
                throw new WrappedException(e);
            }
            // The local ref is the only strong reference, handed to the caller, so the pixels stay
            // alive while in use and become collectable afterwards.
            ref = loadedImage;
            imageCache = new java.lang.ref.SoftReference<BufferedImage>(loadedImage);
            // keep only the soft reference to the loaded image
            loadedImage = null;
        }
        return ref;
    }

    // the icon is cached softly and rebuilt from the image when collected
    public ImageIcon getIcon() {
        ImageIcon ref = null;
        if (iconCache != null) {
            ref = iconCache.get();
        }
        if (ref == null) {
            // create icon from image
            ref = new ImageIcon(getImage());
            iconCache = new java.lang.ref.SoftReference<ImageIcon>(ref);
        }
        return ref;
    }

    public long getImageHash() {
        // Zero marks an uncomputed checksum, so an image whose checksum is itself 0 is recomputed
        // on every call.
        if (timestamp == 0L) {
            BufferedImage image = getImage();
            if (image != null) {
                timestamp = ImageUtils.checksum(image);
            }
        }
        return timestamp;
    }

    public Dimension getSize() {
        // Computed once from the image; a null image leaves size null for the next call to retry.
        if (size == null) {
            BufferedImage image = getImage();
            if (image != null) {
                size = new Dimension(image.getWidth(), image.getHeight());
            }
        }
        return size;
    }

    @Override
    public void writeItem(DocumentItem parent, Element doc) {
        super.writeItem(parent, doc);
        // The checksum is written even when 0, but width and height appear only once size is
        // known.
        doc.setAttribute(timestampAttribute, Long.toString(timestamp));
        if (size != null) {
            doc.setAttribute(widthAttribute, Integer.toString(size.width));
            doc.setAttribute(heightAttribute, Integer.toString(size.height));
        }
    }

    @Override
    public void readItem(DocumentItem parent, Element doc) throws Exception {
        super.readItem(parent, doc);
        timestamp = XmlUtils.getAttributeLong(doc, timestampAttribute, 0L);
        size = null;
        int width = XmlUtils.getAttributeInt(doc, widthAttribute, 0);
        int height = XmlUtils.getAttributeInt(doc, heightAttribute, 0);
        // Zero in either attribute, which is also the default for an absent one, leaves size null
        // so getSize derives it from the image.
        if (width != 0 && height != 0) {
            size = new Dimension(width, height);
        }
    }

    private static char[] toXorChars(String name) {
        char[] chars = name.toCharArray();
        // Only a one-character name is pre-flipped with 0x7E; any other length passes through
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x7E;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        // Each char is XORed with a key picked by its position modulo 5: indexes 0, 5 and 10 use
        // 64, and indexes 4 and 9 use 126. The result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    /**
     * Although declared last, this is set during class initialization, before any instance's
     * getImage can log with it.
     */
    private static final String loadErrorPrefix =
            xorToString(toXorChars(""));
}
