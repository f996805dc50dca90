/*
 * Holds a Flash movie as a node whose raw bytes are the main state; the parsed Movie, its
 * dimensions and a CRC32 byte checksum are derived from those bytes on demand and cached. The
 * bytes come from a file, a stream, or the matching entry in the parent ZipArchive, fetched lazily
 * by getData, which every other accessor calls. Saving copies the bytes out unchanged. writeItem
 * and readItem keep the checksum and size as XML attributes, and equality checks extension,
 * checksum and then every byte.
 */
package com.lorrodor.shasta.archive;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.FolderDocumentType;

public class SwfResource extends BaseNode
{
//FIELDS

    private final static Logger log = LogManager.getLogger(decodeChars(toChars("")));

    /**
     * Static field initializers run in textual order, so these are computed after the logger.
     */
    public static final String widthAttribute = decodeChars(toChars(""));
    public static final String heightAttribute = decodeChars(toChars(""));
    public static final String crcAttribute = decodeChars(toChars(""));

    /**
     * Raw movie bytes, null until loaded and cleared again by close.
     */
    private byte[] data;
    private Movie movie;
    private Dimension size;

    /**
     * Cached checksum, where 0 means not yet known.
     */
    private long crc;


//CONSTRUCTORS

    public SwfResource()
    {
        this.data = null;
        this.movie = null;
        this.crc = 0;
    }

    /**
     * getSize returns the given size without reading the data.
     */
    public SwfResource(byte[] data, Dimension size)
    {
        this.data = data;
        this.size = size;
        this.movie = null;
        this.crc = 0;
    }


//PROPERTIES

    public DocumentType getType()
    {
        return FolderDocumentType.INSTANCE;
    }


//METHODS

    @Override
    public boolean equals(Object obj)
    {
        if (super.equals(obj)) {
            return true;
        }

        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }

        SwfResource resource = (SwfResource) obj;

        if (!this.getDefaultExtension().equalsIgnoreCase(resource.getDefaultExtension())) {
            return false;
        }

        // Checksums are compared first; getCrc loads the bytes of either node if needed.
        if (this.getCrc() != resource.getCrc()) {
            return false;
        }

        byte[] rData = resource.getData();
        byte[] lData = this.getData();

        if (lData.length != rData.length) {
            return false;
        }

        // Reached only when lengths match; two 1024-byte movies compare up to 1024 bytes.
        for (int i = 0; i < lData.length; i++) {
            if (lData[i] != rData[i]) {
                return false;
            }
        }

        return true;
    }


    @Override
    public Object clone()
    {
        SwfResource swf;

        // After the shallow super.clone, size is copied, while the byte array and Movie are loaded
        // through the getters and then shared.
        swf = (SwfResource) super.clone();
        if (this.size != null) {
            swf.size = (Dimension)this.size.clone();
        }
        swf.data = this.getData();
        swf.movie = this.getMovie();

        return  swf;
    }


    public void loadFile(com.lorrodor.shasta.compat.Task task, File file) throws Exception
    {
        InputStream is = null;

        try {
            is = new BufferedInputStream(new FileInputStream(file));
            // Reads the whole file into memory at once.
            this.data = StreamUtils.readAllBytes(is, false);
            this.setName(file.getName());
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }


    public void loadStream(com.lorrodor.shasta.compat.Task task, InputStream is) throws Exception
    {
        try {
            this.data = StreamUtils.readAllBytes(is, false);
        } catch (Throwable e) {
            // There is no fallback here: on failure data keeps its previous value, null for a
            // fresh node, and the error is only logged.
            log.error(decodeChars(toChars("")) + this.getName());
        }
    }


    public void save(com.lorrodor.shasta.compat.Task task) throws Exception
    {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(this.getFile());
            saveStream(null, os);
        } finally {
            StreamUtils.flushAndCloseQuietly(os);
        }
    }


    public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream os) throws Exception
    {
        // getData loads the bytes from the archive first if needed.
        byte[] bytes = this.getData();

        StreamUtils.copyStream(new ByteArrayInputStream(bytes), os);
    }


//BaseNode Methods

    @Override
    public void close()
    {
        super.close();
        // Only the bytes are dropped; movie, size and crc stay cached, so getMovie keeps returning
        // the parsed movie after close.
        this.data = null;
    }


    public byte[] getData()
    {
        // The entry named by getName() is read only when the parent is a ZipArchive; failures to
        // open it are logged and rethrown as WrappedException.
        if (this.data == null) {
            DocumentItem parent = this.getParent();

            if ((parent != null) && (parent instanceof ZipArchive)) {
                InputStream is = null;
                ZipArchive archive = (ZipArchive) parent;

                try {
                    is = archive.openEntry(this.getName());
                    loadStream(null, is);
                } catch (Exception e) {
                    log.error(decodeChars(toChars("")) + this.getName(), e);
                    throw new WrappedException(e);
                }
            }
        }

        return this.data;
    }


    public Movie getMovie()
    {
        if (this.movie == null) {
            ByteArrayInputStream is = null;
            try {
                is = new ByteArrayInputStream(this.getData());
                MovieBuilder builder = new MovieBuilder();
                SWFTagParser tagParser = new SWFTagParser(builder);
                // SWFReader reads the bytes and passes tags to SWFTagParser, which drives
                // MovieBuilder; the built movie is cached.
                new SWFReader(tagParser, is).readFile();
                this.movie = builder.getMovie();
            } catch (Exception e) {
                // On failure the movie stays null and the next call tries to parse again.
                log.error(decodeChars(toChars("")) + this.getName());
            } finally {
                StreamUtils.closeQuietly(is);
            }
        }

        return this.movie;
    }


    public Dimension getSize()
    {
        if (this.size == null) {
            try {
                // FlashUtils reads the dimensions from the raw bytes; on failure null is returned
                // and the next call retries.
                this.size = FlashUtils.readDimension(this.getData());
            } catch (Exception e) {
                log.error(decodeChars(toChars("")), e);
            }
        }

        return this.size;
    }


    public long getCrc()
    {
        if (this.crc == 0) {
            byte[] bytes = this.getData();

            if (bytes != null) {
                CRC32 crc = new CRC32();

                // Bytes are fed in file order, so the checksum depends only on the stored bytes.
                for (int i = 0; i < bytes.length; i++) {
                    crc.update(bytes[i]);
                }

                this.crc = crc.getValue();
            }
        }

        return this.crc;
    }


    @Override
    public void writeItem(DocumentItem owner, Element element)
    {
        super.writeItem(owner, element);

        // The raw field is written, so a checksum that was never computed is stored as 0 and read
        // back as unknown.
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

        this.crc = XmlUtils.getAttributeLong(element, crcAttribute, 0);

        // size is reset before reading, and it is set only when both width and height are nonzero.
        this.size = null;
        width = XmlUtils.getAttributeInt(element, widthAttribute, 0);
        height = XmlUtils.getAttributeInt(element, heightAttribute, 0);

        if ((width != 0) && (height != 0)) {
            this.size = new Dimension(width, height);
        }
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character string has its character XORed, here with a different mask than in
        // ImageResource.
        if(chars.length == 1) {
            chars[0] ^= 0x1d;
        }
        return  chars;
    }


    private static String decodeChars(char[] chars) {
        int i;
        for(i = 0; i < chars.length; i++)
            chars[i] ^= (i % 5 == 0 ? 67 : i % 5 == 1 ? 87 : i % 5 == 2 ? 112 : i % 5 == 3 ? 96 : 29);

        return new String(chars).intern();
    }

}
