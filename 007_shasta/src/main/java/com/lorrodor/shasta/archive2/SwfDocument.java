/*
 * Holds a Flash movie's raw bytes as a document and derives movie information from them only when
 * asked. Bytes arrive through loadFile, loadStream or the constructor into the data field, and
 * getData otherwise rereads the backing file and keeps the result behind a SoftReference, so
 * memory can be reclaimed and refilled later. getMovie, getSize, getChecksum and the header
 * getters all start from getData, and loadHeader fills the header fields, with headerLoaded
 * recording that it succeeded. writeItem and readItem store the checksum, size and header fields
 * as XML attributes, so a document read back from XML need not parse its bytes again.
 */
package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.util.FileIO;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.SwfMovieLoader;
import com.lorrodor.shasta.util.RenderSettings;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.zip.CRC32;

import org.apache.log4j.Logger;
import org.jdom.Element;
import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

/**
 * Flash movie as a Shasta document.
 */
public final class SwfDocument extends AbstractDocument2 {

    /**
     * Assigned in the static initializer, after every string it is used with has been built.
     */
    private static Logger logger;

    /**
     * XML attribute names used by writeItem and readItem; each is built in the static initializer
     * by passing a literal through toXorChars and xorToString.
     */
    public static final String checksumAttr;
    public static final String widthAttr;
    public static final String heightAttr;
    public static final String versionAttr;
    public static final String compressedAttr;
    public static final String protectedAttr;
    public static final String metadataAttr;
    public static final String scriptedAttr;
    public static final String networkAttr;
    public static final String preloaderAttr;

    /**
     * CRC32 of the bytes, where 0 means not yet computed: getChecksum recomputes while it is 0,
     * and readItem may restore it from XML.
     */
    private long checksum;

    /**
     * Set when loadHeader succeeds, or by readItem when a version was stored; while it is false,
     * each header getter calls loadHeader first.
     */
    private boolean headerLoaded;

    /**
     * Null until getSize, loadHeader, readItem or the two-argument constructor fills it.
     */
    private Dimension size;

    /**
     * Header values, filled by loadHeader or readItem; -1 for version marks it as unknown.
     */
    private int version;
    private boolean compressed;
    private boolean protectedFlag;
    private boolean metadata;
    private boolean scripted;
    private boolean network;
    private boolean preloader;

    /**
     * Copies that the garbage collector may clear; getData and getMovie rebuild them when get()
     * returns null.
     */
    private SoftReference<byte[]> cachedBytes;
    private SoftReference<Movie> cachedMovie;

    /**
     * Bytes held strongly, because no file can supply them yet; save and getData move them into
     * cachedBytes once an existing file backs them.
     */
    private byte[] data;

    /**
     * Starts with the header unread; a version of -1 lets readItem tell whether a header was
     * stored.
     */
    public SwfDocument() {
        headerLoaded = false;
        version = -1;
        checksum = 0;
    }

    /**
     * Takes the size up front, so getSize never reads it from the bytes; version stays 0 here, not
     * -1, but headerLoaded is false, so the header getters still parse the data.
     */
    public SwfDocument(byte[] data, Dimension sizeIn) {
        this.data = data;
        this.size = sizeIn;
        checksum = 0;
    }

    public DocumentType getType() {
        return FlashFileType.instance;
    }

    /**
     * Beyond superclass equality, requires the same class, names equal ignoring case, equal
     * checksums and identical bytes; getChecksum and getData may read the backing file for either
     * side.
     */
    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) return true;
        if (obj == null) return false;
        if (obj.getClass() != this.getClass()) return false;

        final SwfDocument b = (SwfDocument) obj;
        if (!this.getName().equalsIgnoreCase(b.getName())) return false;
        if (this.getChecksum() != b.getChecksum()) return false;

        final byte[] b2 = b.getData();
        final byte[] b1 = this.getData();
        if (b1.length != b2.length) return false;
        // Lengths already match, so the loop can index both arrays up to b1.length and stop at the
        // first differing byte.
        int i = 0;
        while (true) {
            if (i == b1.length) break;
            if (b1[i] != b2[i]) return false;
            i++;
        }

        return true;
    }

    /**
     * Gives the clone its own SoftReference objects that point to the same bytes and movie when
     * they are still cached, and a separate Dimension, so changing the clone's size leaves this
     * document's size as it was.
     */
    @Override
    public Object clone() {
        final SwfDocument clone = (SwfDocument) super.clone();
        clone.cachedBytes = null;
        if (this.cachedBytes != null) {
            final byte[] bytes = this.cachedBytes.get();
            if (bytes != null) {
                clone.cachedBytes = new SoftReference<byte[]>(bytes);
            }
        }

        clone.cachedMovie = null;
        if (this.cachedMovie != null) {
            final Movie movie = this.cachedMovie.get();
            if (movie != null) {
                clone.cachedMovie = new SoftReference<Movie>(movie);
            }
        }

        clone.size = null;
        if (this.size != null) {
            clone.size = (Dimension) this.size.clone();
        }

        return clone;
    }

    /**
     * Before moving to a different file while the old one exists, pulls the bytes into data
     * through getData. Otherwise a later getData would read the new file, so the cache is cleared
     * only after the bytes are held.
     */
    @Override
    public void setFile(File file) {
        File oldfile = this.getFile();
        if (oldfile != null && !oldfile.equals(file) && oldfile.exists()) {
            this.data = this.getData();
            this.clearCache();
        }

        super.setFile(file);
    }

    /**
     * Runs the superclass load first, then reads the whole file into data.
     */
    @Override
    public void loadFile(com.lorrodor.shasta.compat.Task job, File file) throws Exception {
        super.loadFile(job, file);
        loadFile(file);
    }

    @Override
    public void loadStream(com.lorrodor.shasta.compat.Task job, InputStream stream) throws Exception {
        super.loadStream(job, stream);
        readData(stream);
    }

    private void loadFile(File file) throws Exception {
        InputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(file));
            readData(stream);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    /**
     * Replaces data with every byte left in the stream.
     */
    private void readData(final InputStream stream) throws Exception {
        this.data = StreamUtils.readAllBytes(stream, false);
    }

    /**
     * Writes to the current file through saveStream; the stream is flushed and closed even when
     * writing fails.
     */
    @Override
    public void save(com.lorrodor.shasta.compat.Task job) throws Exception {
        OutputStream stream = null;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(getFile()));
            saveStream(job, stream);
        } finally {
            StreamUtils.flushAndCloseQuietly(stream);
        }
    }

    /**
     * Picks the fastest source that holds the content, in this order: the strong bytes, then the
     * cached bytes.
     */
    @Override
    public void saveStream(com.lorrodor.shasta.compat.Task job, OutputStream stream) throws Exception {
        byte[] b = null;
        if (this.data != null) {
            b = this.data;
        } else if (this.cachedBytes != null) {
            b = this.cachedBytes.get();
        }

        final File f = this.getFile();
        // With no bytes in memory and an existing file, copies the file straight to the output
        // without loading it; otherwise getData loads the bytes when needed.
        if (b == null && f != null && f.exists()) {
            FileIO.copyFileToOutput(this.getFile(), stream);
        } else {
            if (b == null) {
                b = this.getData();
            }

            StreamUtils.copyStream(new ByteArrayInputStream(b), stream);
        }

        // Once an existing file backs the bytes, they move from data into the soft cache so memory
        // can be reclaimed; getData rereads the file if they are collected.
        if (this.data != null && f != null && f.exists()) {
            this.cachedBytes = new SoftReference<byte[]>(this.data);
            this.data = null;
        }

        super.saveStream(job, stream);
    }

    /**
     * Drops the bytes and both caches, so a later getData must read the file again.
     */
    @Override
    public void close() {
        super.close();
        this.data = null;
        this.cachedBytes = null;
        this.cachedMovie = null;
    }

    /**
     * Keeps data, so content not yet backed by a file survives.
     */
    public void clearCache() {
        this.cachedBytes = null;
        this.cachedMovie = null;
    }

    /**
     * Returns data if present, then the cached bytes. Only when both are missing does it read the
     * file; loadFile sets data, the bytes move into a new soft cache, and data is set back to
     * null. The local variable keeps the array alive for the caller. A read failure is logged and
     * rethrown inside a WrappedException.
     */
    public byte[] getData() {
        if (this.data != null) {
            return this.data;
        } else {
            byte[] bytes = null;
            if (this.cachedBytes != null) {
                bytes = this.cachedBytes.get();
            }

            if (bytes == null) {
                try {
                    loadFile(this.getFile());
                } catch (Exception e) {
                    logger.error(strings[1] + this.getFile().getAbsolutePath(), e);
                    throw new WrappedException(e);
                }

                bytes = this.data;
                this.cachedBytes = new SoftReference<byte[]>(this.data);
                this.data = null;
            }

            return bytes;
        }
    }

    /**
     * Parses the bytes by feeding SWFReader into SWFTagParser, which feeds MovieBuilder, and
     * caches the built Movie softly. If parsing throws, the error is logged and movie stays null,
     * so the cached reference yields null and the next call tries again.
     */
    public Movie getMovie() {
        Movie movie = null;
        if (this.cachedMovie != null) {
            movie = this.cachedMovie.get();
        }

        if (movie == null) {
            InputStream stream = null;
            try {
                stream = new ByteArrayInputStream(this.getData());
                MovieBuilder builder = new MovieBuilder();
                SWFTagParser parser = new SWFTagParser(builder);
                new SWFReader(parser, stream).readFile();
                movie = builder.getMovie();
            } catch (Exception e) {
                logger.error(strings[2] + this.getName());
            } finally {
                StreamUtils.closeQuietly(stream);
            }

            this.cachedMovie = new SoftReference<Movie>(movie);
        }

        return movie;
    }

    /**
     * Reads the dimensions from the bytes on first use; a failure is logged and leaves size null,
     * so a later call tries again.
     */
    public Dimension getSize() {
        if (this.size == null) {
            try {
                this.size = SwfMovieLoader.readDimensions(this.getData());
            } catch (Exception e) {
                logger.error(strings[0], e);
            }
        }
        return this.size;
    }

    /**
     * Each header getter parses the header only while headerLoaded is false. If loadHeader fails,
     * the getter returns the current field value and retries on the next call.
     */
    public boolean isCompressed() {
        if (!this.headerLoaded) {
            this.loadHeader();
        }

        return this.compressed;
    }

    /**
     * The setters leave headerLoaded untouched, so while it is false the next getter's loadHeader
     * overwrites a value set here; readItem sets headerLoaded after calling them for this reason.
     */
    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isProtected() {
        if (!this.headerLoaded) {
            this.loadHeader();
        }

        return this.protectedFlag;
    }

    public void setProtected(boolean protectedFlag) {
        this.protectedFlag = protectedFlag;
    }

    public boolean isMetadata() {
        if (!this.headerLoaded) {
            this.loadHeader();
        }

        return this.metadata;
    }

    public void setMetadata(boolean metadata) {
        this.metadata = metadata;
    }

    public boolean isScripted() {
        if (!this.headerLoaded) {
            this.loadHeader();
        }

        return this.scripted;
    }

    public void setScripted(boolean scripted) {
        this.scripted = scripted;
    }

    public boolean isNetwork() {
        if (!this.headerLoaded) {
            this.loadHeader();
        }

        return this.network;
    }

    public void setNetwork(boolean network) {
        this.network = network;
    }

    public boolean isPreloader() {
        if (!this.headerLoaded) {
            this.loadHeader();
        }

        return this.preloader;
    }

    public void setPreloader(boolean preloader) {
        this.preloader = preloader;
    }

    public int getVersion() {
        if (!this.headerLoaded) {
            this.loadHeader();
        }

        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Copies every header value, and also the size, from the RenderSettings that
     * SwfMovieLoader.loadMovie returns for the bytes. headerLoaded is set last, so an exception
     * partway through leaves it false and the header is read again later.
     */
    private void loadHeader() {
        try {
            RenderSettings settings = SwfMovieLoader.loadMovie(this.getData());
            this.size = settings.getSize();
            this.version = settings.getQuality();
            this.compressed = settings.isCropped();
            this.protectedFlag = settings.isRotated();
            this.metadata = settings.isDithered();
            this.scripted = settings.isSharpened();
            this.network = settings.isInverted();
            this.preloader = settings.isBordered();
            this.headerLoaded = true;
        } catch (Exception e) {
            logger.error(strings[0], e);
        }
    }

    /**
     * Computes a CRC32 over the bytes one at a time and stores the result. Because 0 means not
     * computed, a result of 0 is recomputed on every call: an empty array gives a CRC32 of 0, for
     * example.
     */
    public long getChecksum() {
        if (this.checksum == 0) {
            byte[] b = this.getData();
            if (b != null) {
                CRC32 c = new CRC32();
                int i = 0;
                while (i < b.length) {
                    c.update(b[i]);
                    ++i;
                }
                this.checksum = c.getValue();
            }
        }
        return this.checksum;
    }

    // XML Serialization

    @Override
    public void writeItem(DocumentItem owner, Element element) {
        // Writes the stored checksum field as it stands, without calling getChecksum. getSize and
        // the header getters may load and parse the bytes to fill the other attributes.
        super.writeItem(owner, element);

        element.setAttribute(SwfDocument.checksumAttr, Long.toString(this.checksum));
        final Dimension size = this.getSize();
        if (size != null) {
            element.setAttribute(SwfDocument.widthAttr, Integer.toString(size.width));
            element.setAttribute(SwfDocument.heightAttr, Integer.toString(size.height));
        }

        element.setAttribute(SwfDocument.versionAttr, XmlUtils.intToString(this.getVersion()));
        element.setAttribute(SwfDocument.compressedAttr, XmlUtils.booleanToString(this.isCompressed()));
        element.setAttribute(SwfDocument.protectedAttr, XmlUtils.booleanToString(this.isProtected()));
        element.setAttribute(SwfDocument.metadataAttr, XmlUtils.booleanToString(this.isMetadata()));
        element.setAttribute(SwfDocument.scriptedAttr, XmlUtils.booleanToString(this.isScripted()));
        element.setAttribute(SwfDocument.networkAttr, XmlUtils.booleanToString(this.isNetwork()));
        element.setAttribute(SwfDocument.preloaderAttr, XmlUtils.booleanToString(this.isPreloader()));
    }

    @Override
    public void readItem(DocumentItem owner, Element element) throws Exception {
        super.readItem(owner, element);

        // A missing checksum reads as 0, which makes getChecksum compute it from the bytes.
        this.checksum = XmlUtils.getAttributeLong(element, SwfDocument.checksumAttr, 0L);

        this.size = null;
        int w = XmlUtils.getAttributeInt(element, SwfDocument.widthAttr, 0);
        int h = XmlUtils.getAttributeInt(element, SwfDocument.heightAttr, 0);
        // Keeps the size only when both sides are non-zero: width 550 with height 0 leaves size
        // null, so getSize reads it from the bytes.
        if (w != 0 && h != 0) {
            this.size = new Dimension(w, h);
        }

        this.setVersion(XmlUtils.getAttributeInt(element, SwfDocument.versionAttr, -1));
        this.setCompressed(XmlUtils.getAttributeBoolean(element, SwfDocument.compressedAttr, false));
        this.setProtected(XmlUtils.getAttributeBoolean(element, SwfDocument.protectedAttr, false));
        this.setMetadata(XmlUtils.getAttributeBoolean(element, SwfDocument.metadataAttr, false));
        this.setScripted(XmlUtils.getAttributeBoolean(element, SwfDocument.scriptedAttr, false));
        this.setNetwork(XmlUtils.getAttributeBoolean(element, SwfDocument.networkAttr, false));
        this.setPreloader(XmlUtils.getAttributeBoolean(element, SwfDocument.preloaderAttr, false));

        // A missing version reads as -1 and leaves headerLoaded false, so the first header getter
        // reparses the bytes and overwrites the flags just read.
        this.headerLoaded = (this.version != -1);
    }

    /**
     * Log message prefixes: index 0 for size and header failures, 1 for file read failures and 2
     * for movie parse failures.
     */
    private static final String[] strings;

    static {
        // Builds every attribute name and message by passing a literal through toXorChars and then
        // xorToString; the logger is created last, from a name built the same way.
        String[] items = new String[3];
        preloaderAttr = SwfDocument.xorToString(SwfDocument.toXorChars(""));
        networkAttr = SwfDocument.xorToString(SwfDocument.toXorChars(""));
        checksumAttr = SwfDocument.xorToString(SwfDocument.toXorChars(""));
        compressedAttr = SwfDocument.xorToString(SwfDocument.toXorChars(""));
        protectedAttr = SwfDocument.xorToString(SwfDocument.toXorChars(""));
        widthAttr = SwfDocument.xorToString(SwfDocument.toXorChars(""));
        heightAttr = SwfDocument.xorToString(SwfDocument.toXorChars(""));
        versionAttr = SwfDocument.xorToString(SwfDocument.toXorChars(""));
        scriptedAttr = SwfDocument.xorToString(SwfDocument.toXorChars(""));
        metadataAttr = SwfDocument.xorToString(SwfDocument.toXorChars(""));
        items[0] = SwfDocument.xorToString(SwfDocument.toXorChars(""));
        items[1] = SwfDocument.xorToString(SwfDocument.toXorChars(""));
        items[2] = SwfDocument.xorToString(SwfDocument.toXorChars(""));

        strings = items;

        logger = LoggerFactory.getLogger(SwfDocument.xorToString(SwfDocument.toXorChars("")));
    }

    /**
     * Converts the literal to a char array; a one-character literal first has that character XORed
     * with '<', before xorToString applies its own keys.
     */
    private static char[] toXorChars(String original) {
        final char[] chars = original.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '<';
        }

        return chars;
    }

    /**
     * XORs each character in place with one of five keys, chosen by its index mod 5, and interns
     * the result. For example, index 7 gives 7 % 5 = 2, so that character is XORed with 'g'. Since
     * XOR undoes itself, running the same pass twice restores the input.
     */
    private static String xorToString(char[] chars) {
        char[] chars_ = chars;
        for (int i = 0; i < chars_.length; i++) {
            switch (i % 5) {
                case 0:
                    chars_[i] ^= '$';
                    break;

                case 1:
                    chars_[i] ^= '\037';
                    break;

                case 2:
                    chars_[i] ^= 'g';
                    break;

                case 3:
                    chars_[i] ^= 27;
                    break;

                default:
                    chars_[i] ^= '<';
                    break;
            }
        }

        return (new String(chars_)).intern();
    }

}
