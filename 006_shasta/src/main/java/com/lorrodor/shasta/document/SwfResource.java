/*
 * Holds a SWF movie's bytes as a document backed by a file, a stream or an in-memory array.
 * Content lives either in the strong bytes field, for data the file does not hold yet, or in a
 * soft reference; once the JVM clears that reference, getBytes reads the file again. The parsed
 * Movie, the dimension, the CRC32, a version and six flags are derived lazily from those bytes and
 * cached. readItem and writeItem carry this metadata through an XML Element, so it need not be
 * recomputed. setFile and save pull the content into the strong field before the file it may come
 * from changes.
 */
package com.lorrodor.shasta.document;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.cache.CacheEntry;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.SwfMovieLoader;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.RenderSettings;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlValueConverter;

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

public class SwfResource extends AbstractDocument2 {
    private static Logger log;
    public static final String crcAttribute;
    public static final String widthAttribute;
    public static final String heightAttribute;
    public static final String versionAttribute;
    public static final String flagZAttribute;
    public static final String flagAAttribute;
    public static final String flagBAttribute;
    public static final String flagCAttribute;
    public static final String flagDAttribute;
    public static final String flagEAttribute;
    private static final String[] strings;
    /**
     * Cached CRC32 of the content; 0 means not computed, so content whose CRC32 is 0 is recomputed
     * on every call.
     */
    private long crc;
    /**
     * Set once readInfo succeeds, or by readItem when it loads a version other than -1; the flag
     * and version getters parse the content only while it is false.
     */
    private boolean infoRead;
    /**
     * Width and height from the constructor, readItem, readInfo or getDimension; null while
     * unknown.
     */
    private Dimension dimension;

    // Attribute names and messages are stored masked and decoded at class load.
    static {
        flagDAttribute = decode(toChars(""));
        flagBAttribute = decode(toChars(""));
        versionAttribute = decode(toChars(""));
        heightAttribute = decode(toChars(""));
        widthAttribute = decode(toChars(""));
        flagZAttribute = decode(toChars(""));
        flagCAttribute = decode(toChars(""));
        flagAAttribute = decode(toChars(""));
        flagEAttribute = decode(toChars(""));
        crcAttribute = decode(toChars(""));
        final String[] decoded = new String[3];
        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        decoded[2] = decode(toChars(""));
        strings = decoded;
        log = DebugLog.getLogger(decode(toChars("")));
    }

    private boolean flagZ;
    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private boolean flagD;
    private boolean flagE;
    private int version;
    /**
     * Soft copy of content the file already holds; after the garbage collector clears it, getBytes
     * rereads the file.
     */
    private SoftReference<byte[]> bytesRef;
    /**
     * Soft cache of the parsed movie, dropped by clearCache and close.
     */
    private SoftReference<Movie> movieRef;
    /**
     * Strong copy of content; saveStream moves it into bytesRef once a file exists, and getBytes
     * uses it briefly as the landing slot for a file read.
     */
    private byte[] bytes;

    /**
     * A version of -1 with infoRead false makes the first flag or version getter parse the
     * content.
     */
    public SwfResource() {
        this.infoRead = false;
        this.version = -1;
        this.crc = 0L;
    }

    /**
     * Builds from in-memory content, which stays strongly held until saveStream runs with an
     * existing file; the given dimension spares getDimension a parse.
     */
    public SwfResource(final byte[] bytes, final Dimension dimension) {
        this.bytes = bytes;
        this.dimension = dimension;
        this.crc = 0L;
    }

    @Override
    public DocumentType getType() {
        return FolderType.instance;
    }

    @Override
    public boolean equals(final Object o) {
        final boolean b = AbstractDocument2.verbose;
        // Otherwise, for an object of the same class, the default extensions must agree ignoring
        // case, then the CRCs, then the array lengths and each byte.
        if (super.equals(o)) {
            return true;
        }
        if (o != null && o.getClass() == this.getClass()) {
            final SwfResource swfResource = (SwfResource) o;
            if (!this.getDefaultExtension().equalsIgnoreCase(swfResource.getDefaultExtension())) {
                return false;
            }
            // Comparing CRCs first rejects differing content before the byte loop, though getCrc
            // may itself read the bytes from the file.
            if (this.getCrc() != swfResource.getCrc()) {
                return false;
            }
            final byte[] otherBytes = swfResource.getBytes();
            final byte[] ownBytes = this.getBytes();
            if (ownBytes.length != otherBytes.length) {
                return false;
            }
            int i = 0;
            byte current;
            while (i < ownBytes.length) {
                current = ownBytes[i];
                if (b) {
                    return (current & 1) != 0;
                }
                if (current != otherBytes[i]) {
                    return false;
                }
                i++;
                if (b) {
                    break;
                }
            }
            current = 1;
            return (current & 1) != 0;
        }
        return false;
    }

    @Override
    public Object clone() {
        // The copy gets new soft references to whatever content and movie are still reachable,
        // plus its own Dimension, so changing one object's dimension does not affect the other.
        final SwfResource swfResource = (SwfResource)super.clone();
        swfResource.bytesRef = null;
        if (this.bytesRef != null) {
            final byte[] array = this.bytesRef.get();
            if (array != null) {
                swfResource.bytesRef = new SoftReference<byte[]>(array);
            }
        }
        swfResource.movieRef = null;
        if (this.movieRef != null) {
            final Movie movie = this.movieRef.get();
            if (movie != null) {
                swfResource.movieRef = new SoftReference<Movie>(movie);
            }
        }
        swfResource.dimension = null;
        if (this.dimension != null) {
            swfResource.dimension = (Dimension)this.dimension.clone();
        }
        return swfResource;
    }

    @Override
    public void setFile(final File file) {
        final File file2 = this.getFile();
        // Leaving an existing, different file pulls the content into the strong field first, so it
        // outlives a change to the old file; the soft caches are then dropped.
        if (file2 != null && !file2.equals(file) && file2.exists()) {
            this.bytes = this.getBytes();
            this.clearCache();
        }
        super.setFile(file);
    }

    @Override
    public void loadFile(final com.lorrodor.shasta.compat.Task operation, final File file) throws Exception {
        // The base class handles the file first, then the whole file is read into the strong bytes
        // field.
        super.loadFile(operation, file);
        this.loadFile(file);
    }

    @Override
    public void loadStream(final com.lorrodor.shasta.compat.Task operation, final InputStream inputStream) throws Exception {
        super.loadStream(operation, inputStream);
        this.readStream(inputStream);
    }

    private void loadFile(final File file) throws Exception {
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            this.readStream(bufferedInputStream);
        }
        finally {
            StreamUtils.closeQuietly(bufferedInputStream);
        }
    }

    private void readStream(final InputStream inputStream) throws Exception {
        // Replaces any earlier content; closing the stream is left to the caller, which loadFile
        // does in its finally block.
        this.bytes = StreamUtils.readAllBytes(inputStream, false);
    }

    @Override
    public void save(final com.lorrodor.shasta.compat.Task operation) throws Exception {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // hold the content: opening the stream empties the file it may come from
            this.bytes = this.getBytes();
            // The finally block flushes and closes the stream even when saveStream throws.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(this.getFile()));
            this.saveStream(operation, bufferedOutputStream);
        }
        finally {
            StreamUtils.flushAndCloseQuietly(bufferedOutputStream);
        }
    }

    @Override
    public void saveStream(final com.lorrodor.shasta.compat.Task operation, final OutputStream outputStream) throws Exception {
        // Sources are tried in order: the strong bytes, then the soft copy, then a straight copy
        // of the existing file to the output, and last getBytes.
        byte[] bytes = null;
        if (this.bytes != null) {
            bytes = this.bytes;
        }
        else if (this.bytesRef != null) {
            bytes = this.bytesRef.get();
        }
        final File file = this.getFile();
        copy: {
            if (bytes == null && file != null && file.exists()) {
                FileUtils.copyFileToOutputStream(this.getFile(), outputStream);
                if (!AbstractDocument2.verbose) {
                    break copy;
                }
            }
            if (bytes == null) {
                bytes = this.getBytes();
            }
            StreamUtils.copyStream(new ByteArrayInputStream(bytes), outputStream);
        }
        // Once a file exists, content held strongly is demoted to a soft reference, so the garbage
        // collector may reclaim it and getBytes can reread the file later.
        if (this.bytes != null && file != null && file.exists()) {
            this.bytesRef = new SoftReference<byte[]>(this.bytes);
            this.bytes = null;
        }
        super.saveStream(operation, outputStream);
    }

    @Override
    public void close() {
        // After the base close, the strong bytes, the soft content and the movie are all dropped.
        super.close();
        this.bytes = null;
        this.bytesRef = null;
        this.movieRef = null;
    }

    /**
     * The strong bytes field is left intact, so content not yet written survives while only the
     * soft copies are discarded.
     */
    public void clearCache() {
        this.bytesRef = null;
        this.movieRef = null;
    }

    /**
     * Returns the strong content, else the soft copy, else reads the file. A read lands in the
     * strong field and is moved into a new soft reference, leaving the caller with the only strong
     * reference to the returned array. A failed read is logged with the file path and rethrown as
     * WrappedException.
     */
    public byte[] getBytes() {
        if (this.bytes != null) {
            return this.bytes;
        }
        byte[] array = null;
        if (this.bytesRef != null) {
            array = this.bytesRef.get();
        }
        if (array == null) {
            try {
                this.loadFile(this.getFile());
            }
            catch (Exception ex) {
                SwfResource.log.error(SwfResource.strings[1] + this.getFile().getAbsolutePath(), ex);
                throw new WrappedException(ex);
            }
            array = this.bytes;
            this.bytesRef = new SoftReference<byte[]>(this.bytes);
            this.bytes = null;
        }
        return array;
    }

    /**
     * Parses the content by feeding SWFReader through SWFTagParser into a MovieBuilder, and caches
     * the movie softly. On any failure the name is logged and null is returned; because a soft
     * reference to null is stored, the next call parses again.
     */
    public Movie getMovie() {
        Movie movie = null;
        if (this.movieRef != null) {
            movie = this.movieRef.get();
        }
        if (movie == null) {
            ByteArrayInputStream byteArrayInputStream = null;
            try {
                byteArrayInputStream = new ByteArrayInputStream(this.getBytes());
                final MovieBuilder movieBuilder = new MovieBuilder();
                final SWFTagParser swfTagParser = new SWFTagParser(movieBuilder);
                new SWFReader(swfTagParser, byteArrayInputStream).readFile();
                movie = movieBuilder.getMovie();
            }
            catch (Exception ex) {
                SwfResource.log.error(SwfResource.strings[2] + this.getName());
            }
            finally {
                StreamUtils.closeQuietly(byteArrayInputStream);
            }
            this.movieRef = new SoftReference<Movie>(movie);
        }
        return movie;
    }

    /**
     * Reads the size from the content once and keeps it; a failed read is logged and leaves null,
     * so the next call tries again.
     */
    public Dimension getDimension() {
        if (this.dimension == null) {
            try {
                this.dimension = SwfMovieLoader.readDimensions(this.getBytes());
            }
            catch (Exception ex) {
                SwfResource.log.error(SwfResource.strings[0], ex);
            }
        }
        return this.dimension;
    }

    /** The play time of the movie in milliseconds (frame count / frame rate), as the 010 SwfAsset copy. */
    public int getDuration() {
        // A failure, including one reading the bytes, is logged with the resource name and
        // reported as 0.
        try {
            return com.lorrodor.shasta.util.SwfInfoReader.readDurationMillis(this.getBytes());
        }
        catch (Exception ex) {
            SwfResource.log.error(SwfResource.strings[2] + this.getName(), ex);
            return 0;
        }
    }

    public boolean isFlagZ() {
        // Like the other flag getters and getVersion, this calls readInfo until it succeeds; after
        // a failed read the stored value is returned.
        if (!this.infoRead) {
            this.readInfo();
        }
        return this.flagZ;
    }

    /**
     * Setters change only the cached value and do not set infoRead, so a getter called before a
     * successful readInfo overwrites it with the value from the content.
     */
    public void setFlagZ(final boolean flagZ) {
        this.flagZ = flagZ;
    }

    public boolean isFlagA() {
        if (!this.infoRead) {
            this.readInfo();
        }
        return this.flagA;
    }

    public void setFlagA(final boolean flagA) {
        this.flagA = flagA;
    }

    public boolean isFlagB() {
        if (!this.infoRead) {
            this.readInfo();
        }
        return this.flagB;
    }

    public void setFlagB(final boolean flagB) {
        this.flagB = flagB;
    }

    public boolean isFlagC() {
        if (!this.infoRead) {
            this.readInfo();
        }
        return this.flagC;
    }

    public void setFlagC(final boolean flagC) {
        this.flagC = flagC;
    }

    public boolean isFlagD() {
        if (!this.infoRead) {
            this.readInfo();
        }
        return this.flagD;
    }

    public void setFlagD(final boolean flagD) {
        this.flagD = flagD;
    }

    public boolean isFlagE() {
        if (!this.infoRead) {
            this.readInfo();
        }
        return this.flagE;
    }

    public void setFlagE(final boolean flagE) {
        this.flagE = flagE;
    }

    public int getVersion() {
        if (!this.infoRead) {
            this.readInfo();
        }
        return this.version;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    private void readInfo() {
        try {
            // Fills the dimension, version and all six flags in one pass from the RenderSettings
            // that SwfMovieLoader builds, mapping quality to version and cropped, rotated,
            // dithered, sharpened, inverted and bordered to flags Z, A, B, C, D and E.
            final RenderSettings options = SwfMovieLoader.loadMovie(this.getBytes());
            this.dimension = options.getSize();
            this.version = options.getQuality();
            this.flagZ = options.isCropped();
            this.flagA = options.isRotated();
            this.flagB = options.isDithered();
            this.flagC = options.isSharpened();
            this.flagD = options.isInverted();
            this.flagE = options.isBordered();
            // Set only after every field is assigned, so an exception part way through leaves it
            // false and the next getter retries.
            this.infoRead = true;
        }
        catch (Exception ex) {
            SwfResource.log.error(SwfResource.strings[0], ex);
        }
    }

    public long getCrc() {
        boolean b = AbstractDocument2.verbose;
        // Computes the CRC32 byte by byte on first use; null content leaves the cache at 0, and a
        // zero-length array also yields 0, so both are recomputed on each call.
        if (this.crc == 0L) {
            final byte[] bytes = this.getBytes();
            if (bytes != null) {
                final CRC32 crc32 = new CRC32();
                int i = 0;
                while (true) {
                    if (i < bytes.length) {
                        crc32.update(bytes[i]);
                        ++i;
                        if (b) {
                            break;
                        }
                        continue;
                    }
                    this.crc = crc32.getValue();
                    break;
                }
            }
        }
        return this.crc;
    }

    @Override
    public void writeItem(final DocumentItem node, final Element element) {
        super.writeItem(node, element);
        // The crc field is written as it stands, so it is 0 unless getCrc or readItem set it; the
        // other attributes go through their getters and may parse the content.
        element.setAttribute(SwfResource.crcAttribute, Long.toString(this.crc));
        final Dimension dimension = this.getDimension();
        // Width and height are omitted when the dimension is unknown.
        if (dimension != null) {
            element.setAttribute(SwfResource.widthAttribute, Integer.toString(dimension.width));
            element.setAttribute(SwfResource.heightAttribute, Integer.toString(dimension.height));
        }
        element.setAttribute(SwfResource.versionAttribute, XmlValueConverter.intToString(this.getVersion()));
        element.setAttribute(SwfResource.flagZAttribute, XmlValueConverter.booleanToString(this.isFlagZ()));
        element.setAttribute(SwfResource.flagAAttribute, XmlValueConverter.booleanToString(this.isFlagA()));
        element.setAttribute(SwfResource.flagBAttribute, XmlValueConverter.booleanToString(this.isFlagB()));
        element.setAttribute(SwfResource.flagCAttribute, XmlValueConverter.booleanToString(this.isFlagC()));
        element.setAttribute(SwfResource.flagDAttribute, XmlValueConverter.booleanToString(this.isFlagD()));
        element.setAttribute(SwfResource.flagEAttribute, XmlValueConverter.booleanToString(this.isFlagE()));
    }

    @Override
    public void readItem(final DocumentItem node, final Element element) throws Exception {
        boolean b = AbstractDocument2.verbose;
        super.readItem(node, element);
        // Restores what writeItem stored, with defaults of 0 for crc, -1 for version and false for
        // each flag.
        this.crc = XmlValueConverter.getAttributeLong(element, SwfResource.crcAttribute, 0L);
        this.dimension = null;
        final int attribute = XmlValueConverter.getAttributeInt(element, SwfResource.widthAttribute, 0);
        final int attributeInt = XmlValueConverter.getAttributeInt(element, SwfResource.heightAttribute, 0);
        // Kept only when both sides are nonzero: width 400 with a missing height gives null, which
        // getDimension later fills from the content.
        if (attribute != 0 && attributeInt != 0) {
            this.dimension = new Dimension(attribute, attributeInt);
        }
        this.setVersion(XmlValueConverter.getAttributeInt(element, SwfResource.versionAttribute, -1));
        this.setFlagZ(XmlValueConverter.getAttributeBoolean(element, SwfResource.flagZAttribute, false));
        this.setFlagA(XmlValueConverter.getAttributeBoolean(element, SwfResource.flagAAttribute, false));
        this.setFlagB(XmlValueConverter.getAttributeBoolean(element, SwfResource.flagBAttribute, false));
        this.setFlagC(XmlValueConverter.getAttributeBoolean(element, SwfResource.flagCAttribute, false));
        this.setFlagD(XmlValueConverter.getAttributeBoolean(element, SwfResource.flagDAttribute, false));
        this.setFlagE(XmlValueConverter.getAttributeBoolean(element, SwfResource.flagEAttribute, false));
        // A version of -1, the default when the attribute is absent, leaves infoRead false, so the
        // next getter rereads every field from the content and replaces the flags just loaded.
        this.infoRead = (this.version != -1);
        if (b) {
            CacheEntry.counter++;
        }
    }

    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        // A one-character input gets an extra XOR before decode; longer inputs pass through
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    /**
     * XORs each char with one of five keys chosen by its index modulo 5, then interns the string.
     */
    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
