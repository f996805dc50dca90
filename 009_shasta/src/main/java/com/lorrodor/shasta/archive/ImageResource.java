/*
 * Wraps a single raster image as a document node whose pixels are loaded lazily from a file, a
 * stream, or the entry of the parent ZipArchive that matches the node's name. The image, its Swing
 * icon, its size and a CRC32 pixel checksum are each computed on first request and cached in
 * fields. close drops only the image and icon, so a later getImage reads the archive entry again.
 * writeItem and readItem store the checksum and dimensions as XML attributes, so both can be known
 * without decoding pixels. Equality checks extension, checksum and dimensions, then every pixel.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

import javax.swing.ImageIcon;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.ResourceDocumentType;

public class ImageResource extends BaseNode
{
//FIELDS

    private final static Logger log = LogManager.getLogger(decodeChars(toChars("")));

    /**
     * These attribute names are shared by writeItem and readItem and are assigned in the static
     * initializer below.
     */
    public static final String crcAttribute;
    public static final String widthAttribute;
    public static final String heightAttribute;

    /**
     * Fallback image shared by all instances; loadDefaultImage loads it once and reuses it for
     * every stream that fails to decode.
     */
    private static BufferedImage defaultImage;

    private BufferedImage image;
    private ImageIcon icon;
    private Dimension size;

    /**
     * Cached checksum, where 0 means not yet known, so getCrc recomputes whenever it holds 0.
     */
    private long crc;


//CONSTRUCTORS

    public ImageResource()
    {
        this.image = null;
        this.icon = null;
        this.crc = 0;
    }

    /**
     * Wraps an already decoded image, so getImage returns it without reading from an archive.
     */
    public ImageResource(BufferedImage image)
    {
        this.image = image;
        this.icon = null;
        this.crc = 0;
    }


//PROPERTIES

    public DocumentType getType()
    {
        return ResourceDocumentType.INSTANCE;
    }


//METHODS

    @Override
    public boolean equals(Object obj)
    {
        if (super.equals(obj)) {
            return true;
        }

        // Requires the exact same class, so a subclass instance never equals this one.
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }

        ImageResource img = (ImageResource) obj;

        // The extension match ignores case, so "PNG" and "png" pass.
        if (!this.getDefaultExtension().equalsIgnoreCase(img.getDefaultExtension())) {
            return false;
        }

        // Checksums are compared before any pixels as a cheap rejection; getCrc may load either
        // image first.
        if (this.getCrc() != img.getCrc()) {
            return false;
        }

        BufferedImage lImg = img.getImage();
        BufferedImage rImg = this.getImage();
        int sw = rImg.getWidth();
        int sh = rImg.getHeight();

        if ((sw != lImg.getWidth()) || (sh != lImg.getHeight())) {
            return false;
        }

        // The full scan runs only when checksum and size agree; a 100x50 image compares up to 5000
        // pixels.
        for (int x = 0; x < sw; x++) {
            for (int y = 0; y < sh; y++) {
                if (rImg.getRGB(x, y) != lImg.getRGB(x, y)) {
                    return false;
                }
            }
        }

        return true;
    }


    @Override
    public Object clone()
    {
        ImageResource img;

        // super.clone copies fields shallowly. size is deep-copied so the clone's Dimension can
        // change on its own, while image and icon are loaded through the getters and then shared
        // by both objects.
        img = (ImageResource) super.clone();
        if (this.size != null) {
            img.size = (Dimension) this.size.clone();
        }
        img.image = this.getImage();
        img.icon = this.getIcon();

        return img;
    }


    public void loadFile(com.lorrodor.shasta.compat.Task task, File file) throws Exception
    {
        // The file extension selects the decoder, and the file name becomes the node name that
        // getImage later uses as the archive entry name.
        String type = FileUtil.getFileExtension(file);
        InputStream is = null;

        try {
            is = new BufferedInputStream(new FileInputStream(file));
            this.image = ImageUtils.readImage(is, type);
            this.setName(file.getName());
        } finally {
            // The stream is closed even if decoding throws, and the exception still reaches the
            // caller.
            StreamUtils.closeQuietly(is);
        }
    }


    public void loadStream(com.lorrodor.shasta.compat.Task task, InputStream is) throws Exception
    {
        try {
            // A stream carries no file name, so the node's default extension selects the decoder.
            this.image = ImageUtils.readImage(is, this.getDefaultExtension());
        } catch (Throwable e) {
            // Any failure, errors included, substitutes the shared default image and is only
            // logged, so the caller gets an image instead of an exception.
            this.image = loadDefaultImage();
            log.error(decodeChars(toChars("")) + this.getName());
        }
    }


    public void save(com.lorrodor.shasta.compat.Task task) throws Exception
    {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(this.getFile());
            // saveStream is given a null task.
            saveStream(null, os);
        } finally {
            StreamUtils.flushAndCloseQuietly(os);
        }
    }


    public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream os) throws Exception
    {
        // The image is fetched through getImage, so a node known only as an archive entry is
        // loaded before encoding.
        ImageUtils.writeImage(os, this.getDefaultExtension(), this.getImage());
    }


//BaseNode Methods

    @Override
    public void close()
    {
        super.close();
        // With the image cleared, getImage can reload it from the parent archive; size and crc
        // stay cached.
        this.image = null;
        this.icon = null;
    }


    public BufferedImage getImage()
    {
        // The entry named by getName() is read only when no image is held and the parent is a
        // ZipArchive; otherwise the field is returned as is, possibly null.
        if (this.image == null) {
            DocumentItem parent = this.getParent();

            if ((parent != null) && (parent instanceof ZipArchive)) {
                InputStream is = null;
                ZipArchive archive = (ZipArchive) parent;

                try {
                    is = archive.openEntry(this.getName());
                    // loadStream handles decode failures itself, so exceptions here come from
                    // opening the entry; they are logged and rethrown unchecked as
                    // WrappedException.
                    loadStream(null, is);
                } catch (Exception e) {
                    log.error(decodeChars(toChars("")) + this.getName(), e);
                    throw new WrappedException(e);
                }
            }
        }

        return this.image;
    }


    public ImageIcon getIcon()
    {
        if (this.icon == null) {
            // The icon is built from the current image and cached until close.
            this.icon = new ImageIcon(this.getImage());
        }

        return this.icon;
    }


    public long getCrc()
    {
        // A 0 read by readItem and a checksum that really is 0 both lead to recomputation.
        if (this.crc == 0) {
            BufferedImage img = this.getImage();

            if (img != null) {
                CRC32 crc = new CRC32();
                int width = img.getWidth();
                int height = img.getHeight();

                // Pixels are fed column by column (x outer, y inner), so the same pixels in
                // another order give a different value; with no image the field stays 0.
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        crc.update(img.getRGB(x, y));
                    }
                }

                this.crc = crc.getValue();
            }
        }

        return this.crc;
    }


    public Dimension getSize()
    {
        // The size may already have been set by readItem, which avoids decoding the image; it
        // stays null if no image can be loaded.
        if (this.size == null) {
            BufferedImage img = this.getImage();

            if (img != null) {
                this.size = new Dimension(img.getWidth(), img.getHeight());
            }
        }

        return this.size;
    }


    @Override
    public void writeItem(DocumentItem owner, Element element)
    {
        super.writeItem(owner, element);

        // The raw field is written instead of getCrc(), so a checksum that was never computed is
        // stored as 0, which readItem treats as unknown.
        element.setAttribute(crcAttribute, Long.toString(this.crc));

        if (this.size != null) {
            element.setAttribute(widthAttribute, Integer.toString(this.size.width));
            element.setAttribute(heightAttribute, Integer.toString(this.size.height));
        }
    }


    @Override
    public void readItem(DocumentItem owner, Element element)
    {
        int width;
        int height;

        super.readItem(owner, element);

        // If the attribute is missing, the default 0 makes getCrc compute the checksum on demand.
        this.crc = XmlUtils.getAttributeLong(element, crcAttribute, 0);

        this.size = null;
        width = XmlUtils.getAttributeInt(element, widthAttribute, 0);
        height = XmlUtils.getAttributeInt(element, heightAttribute, 0);

        // Both dimensions must be nonzero; width 640 with height 0 leaves size null, so getSize
        // measures the image instead.
        if ((width != 0) && (height != 0)) {
            this.size = new Dimension(width, height);
        }
    }


//CORE METHODS

    protected BufferedImage loadDefaultImage()
    {
        InputStream is = null;

        // Loaded lazily on first use; the resource path and format name come from decodeChars.
        if (defaultImage == null) {
            try {
                is = ResourceManager.getInstance().openStream(decodeChars(toChars("")));
                defaultImage = ImageUtils.readImage(is, decodeChars(toChars("")));
            } finally {
                StreamUtils.closeQuietly(is);
            }
        }

        return defaultImage;
    }

    //static initializer
    static  {
        // Static initializers run in textual order, so these assignments run after the logger
        // field is set.
        heightAttribute = decodeChars(toChars(""));
        widthAttribute = decodeChars(toChars(""));
        crcAttribute = decodeChars(toChars(""));
    }


    private static char[] toChars(String str) {
        // Returns the string's characters; only a one-character string has its single character
        // XORed with a fixed mask.
        char[] chars = str.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x63;
        }
        return  chars;
    }


    private static String decodeChars(char[] chars) {
        int i;
        for(i = 0; i < chars.length; i++)
            chars[i] ^= (i % 5 == 0 ? 78 : i % 5 == 1 ? 44 : i % 5 == 2 ? 39 : i % 5 == 3 ? 101 : 99);

        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
