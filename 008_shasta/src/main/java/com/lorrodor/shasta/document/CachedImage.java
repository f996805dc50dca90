package com.lorrodor.shasta.document;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * This class represents image document data.
 *
 */

public class CachedImage extends AbstractDocument2 {

    /**
     * XML attribute for the checksum
     */
    public static final String CHECKSUM_ATTR = decode("");

    /**
     * XML attribute for the image height
     */
    public static final String HEIGHT_ATTR = decode("");

    /**
     * XML attribute for the image width
     */
    public static final String WIDTH_ATTR = decode("");

    private static final String[] STRINGS = {
            decode(""),
            decode("")
    };

    private static Logger LOG = LogHelper.getLogger(decode(""));

    //
    // our singleton instance of the fallback image
    //
    private static BufferedImage fallbackImage;

    //
    // the checksum of the image
    //
    private long checksum;

    //
    // the size of our image
    //
    private Dimension size;

    //
    // our image
    //
    private SoftReference<BufferedImage> imageRef;

    //
    // our image icon
    //
    private SoftReference<ImageIcon> iconRef;

    //
    // our backup image, if we're dirty or decoding the image
    //
    private BufferedImage image;

    //
    // public constructor
    //
    public CachedImage() {
        this.image = null;
        this.imageRef = null;
        this.iconRef = null;

        this.checksum = 0L;
    }

    //
    // public constructor
    //
    public CachedImage(BufferedImage image) {
        this.image = image;
        this.imageRef = null;
        this.iconRef = null;

        this.checksum = 0L;
    }

    //
    // get our document type
    //
    @Override
    public DocumentType getType() {
        return ResourceDocumentType.INSTANCE;
    }

    //
    // check if this image equals to the given object
    //
    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            return true;
        }

        if (o == null || o.getClass() != getClass()) {
            return false;
        }

        CachedImage lhs = (CachedImage) o;

        //
        // compare data type,checksum and image
        //
        if (!getDefaultExtension().equalsIgnoreCase(lhs.getDefaultExtension())) {
            return false;
        }

        if (this.getChecksum() != lhs.getChecksum()) {
            return false;
        }

        return ImageUtils.imagesEqual(this.getImage(), lhs.getImage());
    }

    //
    // clone this document
    //
    @Override
    public Object clone() {
        CachedImage clone = (CachedImage) super.clone();

        //
        // copy our memory-cached image reference
        //
        clone.imageRef = null;

        if (this.imageRef != null) {
            BufferedImage image = this.imageRef.get();

            if (image != null) {
                clone.imageRef = new SoftReference<BufferedImage>(image);
            }
        }

        //
        // copy our memory-cached icon reference
        //
        clone.iconRef = null;

        if (this.iconRef != null) {
            ImageIcon icon = this.iconRef.get();

            if (icon != null) {
                clone.iconRef = new SoftReference<ImageIcon>(icon);
            }
        }

        //
        // clone our size
        //
        clone.size = null;

        if (this.size != null) {
            clone.size = (Dimension) this.size.clone();
        }

        return clone;
    }

    //
    // set our file. We override this method to make sure our cached image has
    // been decoded.
    //
    @Override
    public void setFile(File file) {
        File oldFile = getFile();

        //
        // if our old file is not null, still exists and is different from our
        // new file we need to decode the image from the old file, then clear
        // the cache before we can set the new file.
        //
        if (oldFile != null && !oldFile.equals(file) && oldFile.exists()) {
            //
            // this call will decode the image from the file
            //
            this.image = getImage();

            //
            // clear the previous image
            //
            this.clearCache();
        }

        super.setFile(file);
    }

    //
    // let our base class handle the given file, then decode our image from it
    //
    @Override
    public void loadFile(Task p, File file)
            throws Exception {
        super.loadFile(p, file);

        this.loadFromFile(file);
    }

    //
    // read document data from the given input stream
    //
    // @param p             the job to be used for the read operation
    // @param in            the input stream to read from
    // @exception Exception any kind of error while reading the file
    //
    @Override
    public void loadStream(Task p, InputStream in)
            throws Exception {
        super.loadStream(p, in);

        //
        // decode and set our image
        //
        decodeImage(in, getDefaultExtension());
    }

    //
    // load our image from the given file
    //
    private void loadFromFile(File file)
            throws Exception {
        BufferedInputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream(file));

            decodeImage(in, FileUtils.getFileExtension(file));
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    //
    // load our image from the given file-like object
    //
    private void decodeImage(InputStream in, String extension) {
        //
        // now decode image from the given stream
        //
        this.image = ImageUtils.readImage(in, extension);
    }

    //
    // write this document to our file
    //
    @Override
    public void save(Task p)
            throws Exception {
        BufferedOutputStream out = null;

        try {
            // hold the content: opening the stream empties the file it may come from
            this.image = getImage();
            out = new BufferedOutputStream(new FileOutputStream(getFile()));

            this.saveStream(p, out);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    //
    // write this document to the given output stream; we'll convert our document
    // data if it has been loaded
    //
    // @param p             the job to be used for the write operation
    // @param out           the output stream to write to
    // @exception Exception any kind of error while writing the file
    //
    @Override
    public void saveStream(Task p, OutputStream out)
            throws Exception {

        BufferedImage image = null;

        if (this.image != null) {
            image = this.image;
        } else if (this.imageRef != null) {
            image = this.imageRef.get();
        }

        //
        // if our image is null and we can copy from a previous image we
        // simply do this - else we apply to our normal format
        //
        File file = getFile();
        boolean copied = false;

        if (image == null && file != null && file.exists()) {
            //
            // now copy document data
            //
            FileUtils.copyFileToOutputStream(getFile(), out);

            //
            // the file data has been copied - no need to encode the image
            //
            copied = !(LoggerFactory.stopFlag != 0);
        }

        if (!copied) {
            if (image == null) {
                image = this.getImage();
            }

            ImageUtils.writeImage(out, getDefaultExtension(), image);
        }

        //
        // if we formatted this image we clear the image - if we have our image
        // file we don't need our cache anymore
        //
        if (this.image != null && file != null && file.exists()) {
            //
            // set our image cache again
            //
            this.imageRef = new SoftReference<BufferedImage>(this.image);
            this.image = null;
        }

        //
        // finally save the file attributes
        //
        super.saveStream(p, out);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        super.close();
        this.imageRef = null;
        this.iconRef = null;
        this.image = null;
    }

    /**
     * This method will clear our image cache and force the image to be loaded
     * again.
     */
    public void clearCache() {
        this.imageRef = null;
        this.iconRef = null;
    }

    /**
     * Get our image
     *
     * @return our buffered image
     */
    public BufferedImage getImage() {
        //
        // if our image is decoded we can return immediately
        //
        if (this.image != null) {
            return this.image;
        }

        BufferedImage image = null;

        if (this.imageRef != null) {
            image = this.imageRef.get();
        }

        //
        // if we don't yet have an image we need to decode it from our file
        // no state changed here since the image is a cache - if we don't
        // have the decoded image in memory, then re-read from file, else use
        // the in-memory version!
        //
        if (image == null) {
            try {
                this.loadFromFile(getFile());
            } catch (Exception ex) {
                LOG.error(STRINGS[0] + getFile().getAbsolutePath(), ex);

                //
                // use the default image
                //
                LOG.info(STRINGS[1]);
                this.image = fallbackImage;
            }

            image = this.image;

            //
            // set our image cache
            //
            this.imageRef = new SoftReference<BufferedImage>(image);
            this.image = null;
        }


        return image;
    }

    /**
     * Set our image ...
     *
     * @param image the new image.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
        this.imageRef = null;

        //
        // make sure our icon get's refreshed as well
        //
        this.iconRef = null;

        //
        // reset our checksum
        //
        this.checksum = 0L;
    }

    /**
     * Get our image icon
     *
     * @return our image icon
     */
    public ImageIcon getIcon() {
        ImageIcon icon = null;

        if (this.iconRef != null) {
            icon = this.iconRef.get();
        }

        if (icon == null) {
            icon = new ImageIcon(this.getImage());
            this.iconRef = new SoftReference<ImageIcon>(icon);
        }

        return icon;
    }

    /**
     * Calculate the checksum of our underlying image
     *
     * @return our image checksum.
     */
    public long getChecksum() {
        if (this.checksum == 0L) {
            BufferedImage img = this.getImage();

            if (img != null) {
                this.checksum = ImageUtils.checksum(img);
            }
        }

        return this.checksum;
    }

    /**
     * Get our image size ...
     *
     * @return our image size or null if our underlying image is null
     */
    public Dimension getSize() {
        if (this.size == null) {
            BufferedImage img = this.getImage();

            if (img != null) {

                this.size = new Dimension(img.getWidth(), img.getHeight());
            }
        }
        return this.size;
    }

    //
    // save the state of this document in the given element
    //
    // @param root          the root document to be used as factory
    // @param e             the element to write the state to
    //
    @Override
    public void writeItem(DocumentItem root, Element e) {
        super.writeItem(root, e);

        //
        // write our checksum
        //
        e.setAttribute(CHECKSUM_ATTR, Long.toString(this.checksum));

        //
        // write our image size - incase this is not set we omit the
        // attribute!
        //
        if (this.size != null) {
            e.setAttribute(WIDTH_ATTR, Integer.toString(this.size.width));
            e.setAttribute(HEIGHT_ATTR, Integer.toString(this.size.height));
        }
    }

    //
    // load the state of this document from the given element
    //
    // @param root          the root document to be used as factory
    // @param e             the element to read the state from
    // @exception Exception an exception can be thrown if anything goes wrong
    //                      while reading
    //
    @Override
    public void readItem(DocumentItem root, Element e)
            throws Exception {
        super.readItem(root, e);

        this.checksum = XmlUtils.getAttributeLong(e, CHECKSUM_ATTR, 0L);

        int width = 0;
        int height = 0;

        this.size = null;
        width = XmlUtils.getAttributeInt(e, WIDTH_ATTR, 0);
        height = XmlUtils.getAttributeInt(e, HEIGHT_ATTR, 0);

        if (width != 0 && height != 0) {
            this.size = new Dimension(width, height);
        }
    }

    //
    // decode an encoded string
    //
    private static String decode(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x57;
        }

        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 87;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    //
    // static constructor
    //
    static {
        //
        // get a default image
        //
        InputStream in = null;

        try {
            //
            // create a default image
            //
            in = QResourceManager.getInstance().getResourceAsStream(decode(""));
            fallbackImage = ImageUtils.readImage(in, decode(""));
        } catch (Exception ex) {
            LOG.error(decode(""), ex);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
