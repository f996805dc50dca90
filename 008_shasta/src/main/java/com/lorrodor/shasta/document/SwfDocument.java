/*
 * Holds the bytes of a SWF file and loads them from disk only when needed, keeping them either
 * strongly in rawBytes or softly in a cache. Header values and content statistics are parsed from
 * those bytes lazily on first access and kept in fields. writeItem and readItem carry the
 * checksum, size, version and header flags in JDOM attributes, so a reopened project can skip
 * reading the file. The content moves between the strong copy, the soft cache and the file through
 * setFile, save, saveStream and getBytes.
 */
package com.lorrodor.shasta.document;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.RenderSettings;
import com.lorrodor.shasta.rewriter.MovieLoader;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.util.SwfMovieLoader;
import com.lorrodor.shasta.util.IoUtils;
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

public class SwfDocument extends AbstractDocument2
{ 
    /**
     * Assigned in the static initializer together with the attribute names.
     */
    private static Logger log; 

	// JDOM XML node attributes
	public static final String crcAttribute;
	/**
	 * Attribute names that writeItem writes and readItem reads on the JDOM element; every one is
	 * set in the static initializer.
	 */
	public static final String widthAttribute;
	public static final String heightAttribute;
	public static final String versionAttribute;
	public static final String compressedAttribute;
	public static final String protectedAttribute;
	public static final String metadataAttribute;
	public static final String scriptsAttribute;
	public static final String networkAttribute;
	public static final String videoAttribute;
    
    // CRC32 of the content, 0 if not yet computed
	private long crc;
    
    private boolean headerLoaded; // if true, following fields were populated
    
    private Dimension dimension;           // dimensions as reported in swf header   
    private int version;                   // SWF version, -1 if not known
    /**
     * While headerLoaded is false, each header getter first calls loadHeader, which overwrites all
     * of these flags together.
     */
    private boolean compressed;
    private boolean protectedFlag;
    private boolean hasMetadata;
	private boolean hasScripts;
    private boolean hasNetwork;
	private boolean hasVideo;
    
    // soft cache of the content bytes
    private SoftReference<byte[]> cachedBytes;
    
    // soft cache of the parsed movie
    private SoftReference<Movie> cachedMovie;

    // content bytes held until written to an existing file,
    // then moved to cachedBytes
    private byte[] rawBytes;

    /**
     * Starts with no header data and version -1; the content comes later through loadFile or
     * loadStream.
     */
    public SwfDocument()
    {
        super();
        headerLoaded = false;
        version = -1;
        crc = 0L;
    }

	/**
	 * Constructor for a document whose content is already in memory.
	 */
    public SwfDocument(byte[] bytes, Dimension dimension)
    {
        // The array is held strongly as given, not copied, until saveStream writes it while the
        // document's file exists. version stays 0 here rather than -1.
        this.rawBytes = bytes;
        this.dimension = dimension;
        this.crc = 0L;
    }

    public DocumentType getType()
    {
        return DefaultSwfTemplate.instance;
    }

    /**
     * Test for equality
     */
    public boolean equals(Object object)
    {
        // Checks go from cheap to costly: superclass equality, same class, default extension, CRC,
        // then length and a byte-by-byte comparison. getCrc and getBytes may read both documents'
        // files.
        if (super.equals(object))
        {
            return true;
        }
        else if (object != null && object.getClass() == getClass())
        {
            SwfDocument right = (SwfDocument) object;
            if (!getDefaultExtension().equalsIgnoreCase(right.getDefaultExtension()))
            {
                return false;
            }
            if (getCrc() != right.getCrc())
            {
                return false;
            }
            byte[] rigt = right.getBytes();
            byte[] left = getBytes();
            if (left.length != rigt.length)
            {
                return false;
            }
            for (int i = 0; i < left.length; i++)
            {
                if (left[i] != rigt[i])
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Clones the cached bytes, movie and dimension, if present.
     */
    public Object clone()
    {
        // The clone gets its own soft references to the same byte array and Movie, not copies, so
        // either object can drop its cache alone. Only the Dimension is deep-copied.
        SwfDocument gifDoc = (SwfDocument) super.clone();
        gifDoc.cachedBytes = null;
        if (cachedBytes != null)
        {
            byte[] bytes = cachedBytes.get();
            if (bytes != null)
            {
                gifDoc.cachedBytes = new SoftReference<byte[]>(bytes);
            }
        }
        gifDoc.cachedMovie = null;
        if (cachedMovie != null)
        {
            Movie movie = cachedMovie.get();
            if (movie != null)
            {
                gifDoc.cachedMovie = new SoftReference<Movie>(movie);
            }
        }
        gifDoc.dimension = null;
        if (dimension != null)
        {
            gifDoc.dimension = (Dimension) dimension.clone();
        }
        return gifDoc;
    }
    
    public void setFile(File file)
    {
        // When leaving an existing file, the content is pulled into rawBytes first so it outlives
        // the old file. clearCache then drops the soft copies, which rawBytes now covers. Example:
        // setFile(null) from OpenTask keeps the loaded bytes in memory.
        File old = getFile();
        if (old != null && !old.equals(file) && old.exists())
        {
            this.rawBytes = getBytes();
            clearCache();
        }
        super.setFile(file);
    }
    
    public void loadFile(Task task, File file)
        throws Exception
    {
        super.loadFile(task, file);
        // The whole file goes into rawBytes, so a freshly loaded document holds its content
        // strongly until it is saved.
        readFile2(file);
    }
        
    public void loadStream(Task task, InputStream in)
        throws Exception
    {
        super.loadStream(task, in);
        readStream(in);
    }
    
    private void readFile2(File file)
        throws Exception
    {
        BufferedInputStream in = null;
        try
        {
            in = new BufferedInputStream(new FileInputStream(file));
            readStream(in);
        }
        finally
        {
            IoUtils.closeQuietly(in);
        }
    }
    
    private void readStream(InputStream in)
        throws Exception
    {
        // Replaces any earlier rawBytes and leaves the soft caches as they are; getBytes checks
        // rawBytes first, so it returns this new array.
        this.rawBytes = IoUtils.readBytes(in, false);
    }
    
	/**
	 * Writes the SWF to the disk
	 */
    public void save(Task task)
			throws Exception
    {
		BufferedOutputStream out = null;
		try
        {
	        // hold the content: opening the stream empties the file it may come from
	        rawBytes = getBytes();
	        out = new BufferedOutputStream(new FileOutputStream(getFile()));
	        // The file now exists, so saveStream writes rawBytes and then moves them into the soft
	        // cache.
	        saveStream(task, out);
        }
		finally
        {
            IoUtils.closeQuietly(out);
        }
    }

	/**
	 * Writes the content to a stream
	 */
    public void saveStream(Task task, OutputStream out)
			throws Exception
    {
        // Source order: rawBytes, then the soft byte cache, then a direct copy of the file when
        // both are empty and the file exists. Last comes getBytes, which reads the file again and
        // throws WrappedException if it cannot.
        byte[] bytes = null;
        if (rawBytes != null)
        {
            bytes = rawBytes;
        }
        else if (cachedBytes != null)
        {
            bytes = cachedBytes.get();
        }
        File file = getFile();
        if ((bytes == null) && (file != null) && file.exists())
        {
            FileUtils.copyFileToOutputStream(getFile(), out);
        }
        else
        {
            if (bytes == null)
            {
                bytes = getBytes();
            }
            IoUtils.copy(new ByteArrayInputStream(bytes), out);
        }
        // Once the content sits in an existing file, the strong copy moves to the soft cache,
        // where the garbage collector may reclaim it; getBytes can read the file again later.
        if (rawBytes != null && file != null && file.exists())
        {
            cachedBytes = new SoftReference<byte[]>(rawBytes);
            rawBytes = null;
        }
        // The superclass part of the save runs after the content has been written.
        super.saveStream(task, out);
    }

    public void close()
    {
    	super.close();
        // Drops all in-memory content, so later getBytes calls read the file again.
        rawBytes = null;
        cachedBytes = null;
        cachedMovie = null;
    }

	/**
	 * Clear cached byte content and Movie reference
	 */
    public void clearCache()
    {
        // rawBytes is kept, so content not yet written to a file is not lost.
        cachedBytes = null;
        cachedMovie = null;
    }

    public byte[] getBytes()
    {
        // Lookup order: the strong rawBytes, then the soft cache, then the file.
        if (rawBytes != null)
        {
            return rawBytes;
        }
        byte[] bytes = null;
        if (cachedBytes != null)
        {
            bytes = cachedBytes.get();
        }
        // reads the bytes on demand
        if (bytes == null)
        {
            try
            {
                // readFile2 stores into rawBytes, and the lines after the catch move that array
                // into the soft cache so a copy read from disk stays reclaimable. A failure is
                // logged with the absolute path and rethrown unchecked as WrappedException.
                readFile2(getFile());
            }
            catch (Exception e)
            {
                log.error(strings[2] + getFile().getAbsolutePath(), e);
                throw new WrappedException(e);
            }
            bytes = this.rawBytes;
            this.cachedBytes = new SoftReference<byte[]>(this.rawBytes);
            this.rawBytes = null;
        }
        return bytes;
    }
    
    /**
     * Parses the content into a Flash Movie, cached in a soft reference.
     */
    public Movie getMovie()
    {
        Movie movie = null;
        if (cachedMovie != null)
        {
            movie = cachedMovie.get();
        }
        if (movie == null)
        {
            ByteArrayInputStream bis = null;
            try
            {
                bis = new ByteArrayInputStream(getBytes());
                // SWFReader reads the bytes and hands each tag to SWFTagParser, which drives
                // MovieBuilder; the finished Movie is then taken from the builder.
                MovieBuilder mb = new MovieBuilder();
                SWFTagParser stp = new SWFTagParser(mb);
                SWFReader sr = new SWFReader(stp, bis);
                sr.readFile();
                movie = mb.getMovie();
            }
            catch (Exception e)
            {
                // A parse error is logged without its stack trace and leaves movie null.
                log.error(strings[0] + getName());
            }
            finally
            {
                IoUtils.closeQuietly(bis);
            }
            // A null result is wrapped too, so the next call gets null from the reference and
            // parses again.
            cachedMovie = new SoftReference<Movie>(movie);
        }
        return movie;
    }

	/**
	 * Get the dimension as read from the header of the SWF file
	 */
	public Dimension getDimension()
    {
    	// A dimension given to the constructor or read by readItem is kept. Otherwise it is read
    	// from the header bytes; on failure it stays null and the next call tries again.
    	if (dimension == null)
        {
			try
			{
				dimension = FlashUtils.readDimension(getBytes());
			}
			catch (Exception e)
			{
				log.error(strings[1], e);
			}
		}
		return dimension;
    }

	/**
     * Getter for property compressed.
     * @return Value of property compressed.
	 */
	public boolean getCompressed()
	{
		// A value set through setCompressed before the header has loaded is overwritten once
		// loadHeader succeeds. Example: setCompressed(true) on a fresh document, then
		// getCompressed() returns the flag from the SWF header.
		if (!headerLoaded) loadHeader();
		return compressed;
	}

	public void setCompressed(boolean compressed)
	{
		this.compressed = compressed;
	}

	/**
     * Getter for property protected.
     * @return Value of property protected.
	 */
	public boolean getProtected()
	{
		if (!headerLoaded) loadHeader();
		return protectedFlag;
	}

	/**
     * Setter for property protected.
	 * @param protected_ New value of property protected.
	 */
	public void setProtected(boolean protected_)
	{
		this.protectedFlag = protected_;
	}
	
	/**
     * Getter for property hasMetadata.
     * @return Value of property hasMetadata.
     */
    public boolean getHasMetadata()
    {
		if (!headerLoaded) loadHeader();
        return hasMetadata;
    }    
    
    /**
     * Setter for property hasMetadata.
     * @param hasMetadata New value of property hasMetadata.
     */
    public void setHasMetadata(boolean hasMetadata)
    {
        this.hasMetadata = hasMetadata;
    }

	/**
     * Getter for property hasScripts.
     * @return Value of property hasScripts.
     */
    public boolean getHasScripts()
    {
		if (!headerLoaded) loadHeader();
        return hasScripts;
    }    

	/**
     * Setter for property hasScripts.
     * @param hasScripts New value of property hasScripts.
     */
    public void setHasScripts(boolean hasScripts)
    {
        this.hasScripts = hasScripts;
    }

	/**
     * Getter for property hasNetwork.
     * @return Value of property hasNetwork.
     */
    public boolean getHasNetwork()
    {
		if (!headerLoaded) loadHeader();
        return hasNetwork;
    }    

	/**
     * Setter for property hasNetwork.
     * @param hasNetwork New value of property hasNetwork.
     */
    public void setHasNetwork(boolean hasNetwork)
    {
        this.hasNetwork = hasNetwork;
    }

	/**
     * Getter for property hasVideo.
     * @return Value of property hasVideo.
     */
    public boolean getHasVideo()
    {
		if (!headerLoaded) loadHeader();
        return hasVideo;
    }    

	/**
     * Setter for property hasVideo.
     * @param hasVideo New value of property hasVideo.
     */
    public void setHasVideo(boolean hasVideo)
    {
        this.hasVideo = hasVideo;
    }

	/**
     * Getter for property version.
     * @return Value of property version.
     */
    public int getVersion2()
    {
		// Stays -1 for a default-constructed document whose header cannot be read.
		if (!headerLoaded) loadHeader();
        return version;
    }

	/**
     * Setter for property version.
     * @param version New value of property version.
     */
    public void setVersion(int version)
    {
        this.version = version;
    }

    // Content flags and frame data, filled in from the movie analysis
    // (FlashUtils.analyzeMovie) on first use, as the 001 copy of this class does.
    private boolean contentAnalyzed;
    /**
     * All of these are filled together by analyzeContent; contentAnalyzed stays false after a
     * failure, so every accessor retries the analysis.
     */
    private boolean hasAudio;
    private boolean hasText;
    private boolean hasBitmaps;
    private boolean hasFonts;
    private boolean hasButtons;
    private int frameRate;
    private int frameCount;
    private int duration;
    private boolean partial;

    public boolean hasAudio()
    {
        if (!contentAnalyzed) analyzeContent();
        return hasAudio;
    }

    public boolean hasText()
    {
        if (!contentAnalyzed) analyzeContent();
        return hasText;
    }

    public boolean hasBitmaps()
    {
        if (!contentAnalyzed) analyzeContent();
        return hasBitmaps;
    }

    public boolean hasFonts()
    {
        if (!contentAnalyzed) analyzeContent();
        return hasFonts;
    }

    public boolean hasButtons()
    {
        if (!contentAnalyzed) analyzeContent();
        return hasButtons;
    }

    public int getFrameRate()
    {
        if (!contentAnalyzed) analyzeContent();
        return frameRate;
    }

    public int getFrameCount()
    {
        if (!contentAnalyzed) analyzeContent();
        return frameCount;
    }

    /** @return the play time of the movie in milliseconds */
    public int getDuration()
    {
        if (!contentAnalyzed) analyzeContent();
        return duration;
    }

    /** @return whether the movie was read only in part (the loader stopped before its end) */
    public boolean isPartial()
    {
        if (!contentAnalyzed) analyzeContent();
        return partial;
    }

    /**
     * MovieLoader parses the bytes, and its error flag goes into rs through setBlurred before
     * FlashUtils.analyzeMovie returns the settings. Every field is then copied from the
     * RenderSettings accessor shown. contentAnalyzed is set only after all assignments, so a
     * failure midway leaves it false and logs strings[1].
     */
    private void analyzeContent()
    {
        try
        {
            RenderSettings rs = new RenderSettings();
            MovieLoader ml = new MovieLoader();
            Movie movie = ml.loadMovie(new ByteArrayInputStream(getBytes()), false);
            rs.setBlurred(ml.hasErrors());
            partial = ml.isPartial();
            rs = FlashUtils.analyzeMovie(movie, rs);
            hasAudio = rs.isCropped();
            hasText = rs.isDithered();
            hasBitmaps = rs.isSharpened();
            hasFonts = rs.isBordered();
            hasButtons = rs.isBlurred();
            frameRate = rs.getMargin();
            frameCount = rs.getPadding();
            duration = rs.getQuality();
            contentAnalyzed = true;
        }
        catch (Exception e)
        {
            log.error(strings[1], e);
        }
    }
    
    /**
     * SwfMovieLoader returns a RenderSettings from which the size, the version and six flags are
     * copied. headerLoaded is set last, so a failure logs strings[1] and every header getter tries
     * again on its next call.
     */
    private void loadHeader()
    {
        try
        {
			RenderSettings s = SwfMovieLoader.loadMovie(getBytes());
			dimension = s.getSize();
			version = s.getQuality();
			compressed = s.isCropped();
			protectedFlag = s.isRotated();
			hasMetadata = s.isDithered();
			hasScripts = s.isSharpened();
			hasNetwork = s.isInverted();
			hasVideo = s.isBordered();
            headerLoaded = true;
        }
        catch (Exception e)
        {
        	log.error(strings[1], e);
        }
    }

	/**
	 * Returns the CRC32 checksum of the content, computed on demand
	 * and cached.
	 */
	public long getCrc()
    {
        // Zero means not yet computed, unless readItem already supplied a stored value, in which
        // case no bytes are read. CRC32.getValue returns the unsigned 32-bit checksum in a long,
        // so the value lies between 0 and 4294967295.
        if (crc == 0)
        {
        	byte[] bytes = getBytes();
            if (bytes != null)
            {
				CRC32 crc32 = new CRC32();
				for (int i = 0; i < bytes.length; ++i)
                {
					crc32.update(bytes[i]);
				}
				crc = crc32.getValue();
			}
		}
		return crc;
	}
	
	public void writeItem(DocumentItem parent, Element elem)
    {
    	super.writeItem(parent, elem);

		// The crc field is written as it stands rather than through getCrc, so 0 is stored when
		// the checksum was never computed or read.
		elem.setAttribute(crcAttribute, Long.toString(crc));

		// getDimension and the getters below may read and parse the content to fill these
		// attributes.
		Dimension size = getDimension();
		if (size != null)
        {
    		elem.setAttribute(widthAttribute, Integer.toString(size.width));
    		elem.setAttribute(heightAttribute, Integer.toString(size.height));
		}
		
		elem.setAttribute(versionAttribute, XmlUtils.intToString(getVersion2()));
		elem.setAttribute(compressedAttribute, XmlUtils.booleanToString(getCompressed()));
		elem.setAttribute(protectedAttribute, XmlUtils.booleanToString(getProtected()));
		elem.setAttribute(metadataAttribute, XmlUtils.booleanToString(getHasMetadata()));
		elem.setAttribute(scriptsAttribute, XmlUtils.booleanToString(getHasScripts()));
		elem.setAttribute(networkAttribute, XmlUtils.booleanToString(getHasNetwork()));
		elem.setAttribute(videoAttribute, XmlUtils.booleanToString(getHasVideo()));
    }

	public void readItem(DocumentItem parent, Element elem)
			throws Exception
	{
    	super.readItem(parent, elem);
    	
		// A missing crc attribute yields 0, which getCrc treats as not yet computed.
		crc = XmlUtils.getAttributeLong(elem, crcAttribute, 0L);

		dimension = null;
		int width = XmlUtils.getAttributeInt(elem, widthAttribute, 0);
		int height = XmlUtils.getAttributeInt(elem, heightAttribute, 0);
		// A dimension is kept only when both sizes are nonzero; otherwise it stays null and
		// getDimension reads it from the bytes.
		if (width != 0 && height != 0)
        {
    		dimension = new Dimension(width, height);
		}
		
		setVersion(XmlUtils.getAttributeInt(elem, versionAttribute, -1));
		setCompressed(XmlUtils.getAttributeBoolean(elem, compressedAttribute, false));
		setProtected(XmlUtils.getAttributeBoolean(elem, protectedAttribute, false));
		setHasMetadata(XmlUtils.getAttributeBoolean(elem, metadataAttribute, false));
		setHasScripts(XmlUtils.getAttributeBoolean(elem, scriptsAttribute, false));
		setHasNetwork(XmlUtils.getAttributeBoolean(elem, networkAttribute, false));
		setHasVideo(XmlUtils.getAttributeBoolean(elem, videoAttribute, false));
		
        // An item stored with a version counts as having its header loaded, so the flags read here
        // are used as they are. With no version (-1), the first getter loads the header from the
        // content and replaces them.
        headerLoaded = version != -1;
	}
    private static final String[] strings;
    static {
        // The attribute names, the three log messages and the logger name are all produced by
        // decodeString when the class loads.
        scriptsAttribute = decodeString(decodeChars(""));
        versionAttribute = decodeString(decodeChars(""));
        metadataAttribute = decodeString(decodeChars(""));
        crcAttribute = decodeString(decodeChars(""));
        protectedAttribute = decodeString(decodeChars(""));
        compressedAttribute = decodeString(decodeChars(""));
        networkAttribute = decodeString(decodeChars(""));
        heightAttribute = decodeString(decodeChars(""));
        videoAttribute = decodeString(decodeChars(""));
        widthAttribute = decodeString(decodeChars(""));
        String[] values = new String[3];
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        strings = values;
        log = LoggerFactory.getLogger(decodeString(decodeChars("")));
    }

    private static char[] decodeChars(String string) {
        char[] value = string.toCharArray();
        // A one-character input gets one extra XOR with a fixed constant before decodeString
        // applies its own.
        if (value.length == 1) {
            value[0] ^= 34;
        }
        return value;
    }

    private static String decodeString(char[] value)
    {
        for (int i = 0, max = value.length; i < max; i++)
        {
            // Each character is XORed in place with one of five constants picked by its index
            // modulo 5, and the result is interned.
            value[i] = (char)(value[i] ^ (i % 5 == 0 ? (char)0x0b : (i % 5 == 1 ? (char)0x1c : (i % 5 == 2 ? (char)0x53 : (i % 5 == 3 ? (char)0x72 : (char)0x22)))));
        }
        return new String(value).intern();
    }
}
