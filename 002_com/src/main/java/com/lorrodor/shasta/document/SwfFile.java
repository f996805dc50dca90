package com.lorrodor.shasta.document;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.util.SwfUtils;
import com.lorrodor.shasta.util.ViewState;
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

/**
 * Class for working with SWF files
 */
public class SwfFile extends AbstractDocument2 {

	// =========================================================================
	// Static members
	// =========================================================================

	/** log4j Logger. */
	private static Logger log = LoggerFactory.getLogger(fromXorChars(toXorChars(/*$*/""/*$$*/)));

	/** Attribute for CRC. */
	public static final String ATTR_CRC = fromXorChars(toXorChars(/*$*/""/*$$*/));
	
	/** Attribute for width. */
	public static final String ATTR_WIDTH = fromXorChars(toXorChars(/*$*/""/*$$*/));
	
	/** Attribute for height. */
	public static final String ATTR_HEIGHT = fromXorChars(toXorChars(/*$*/""/*$$*/));
	
	/** Attribute for version. */
	public static final String ATTR_VERSION = fromXorChars(toXorChars(/*$*/""/*$$*/));
	
	/** Attribute for compressed. */
	public static final String ATTR_COMPRESSED = fromXorChars(toXorChars(/*$*/""/*$$*/));
	
	/** Attribute for audio. */
	public static final String ATTR_AUDIO = fromXorChars(toXorChars(/*$*/""/*$$*/));
	
	/** Attribute for metadata. */
	public static final String ATTR_METADATA = fromXorChars(toXorChars(/*$*/""/*$$*/));
	
	/** Attribute for script. */
	public static final String ATTR_SCRIPT = fromXorChars(toXorChars(/*$*/""/*$$*/));
	
	/** Attribute for text. */
	public static final String ATTR_TEXT = fromXorChars(toXorChars(/*$*/""/*$$*/));
	
	/** Attribute for video. */
	public static final String ATTR_VIDEO = fromXorChars(toXorChars(/*$*/""/*$$*/));

	// =========================================================================
	// Instance members
	// =========================================================================
	
	/** CRC. */
	private long crc;

	/** Info loaded flag. */
	private boolean infoLoaded;

	// Micro-info
	/** Size. */
	private Dimension size;
	/** Version. */
	private int version;
	/** Compressed flag. */
	private boolean compressed;
	/** Audio flag. */
	private boolean hasAudio;
	/** Metadata flag. */
	private boolean hasMetadata;
	/** Script flag. */
	private boolean hasScript;
	/** Text flag. */
	private boolean hasText;
	/** Video flag. */
	private boolean hasVideo;
	
	/** Cached bytes. */
	private SoftReference<byte[]> cachedBytes;
	
	/** Cached movie. */
	private SoftReference<Movie> cachedMovie;
	
	/** Bytes. */
	private byte[] bytes;
	
	// =========================================================================
	// Methods
	// =========================================================================
	
	/**
	 * Constructor
	 */
	public SwfFile() {
		version = -1;
		crc = 0;
	}

	/**
	 * Constructor
	 * @param bytes Bytes
	 * @param size Size
	 */
	public SwfFile(byte[] bytes, Dimension size) {
		this.bytes = bytes;
		this.size = size;

		crc = 0;
	}
	
	/**
	 * Get document type
	 * @return Document type
	 */
	@Override
	public DocumentType getType() {
		return DocumentTypes.SWF;
	}

	/**
	 * "Equals" operator
	 * @param obj Method arguments
	 * @return Method result
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			return true;
		}
		
		if (obj != null && obj.getClass() == this.getClass()) {
			SwfFile other = (SwfFile) obj;

			if (!getName().equalsIgnoreCase(other.getName())) {
				return false;
			}

			if (getCrc() != other.getCrc()) {
				return false;
			}

			byte[] srcBytes = other.getBytes();
			byte[] destBytes = this.getBytes();
			if (destBytes.length != srcBytes.length) {
				return false;
			}
			for (int i = 0; i < destBytes.length; i++) {
				if (destBytes[i] != srcBytes[i]) {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * "Clone" operator
	 * @return Method result
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		SwfFile copy = (SwfFile) super.clone();

		// Cloning cached data
		copy.cachedBytes = null;
		if (cachedBytes != null) {
			byte[] data = cachedBytes.get();
			if (data != null) {
				copy.cachedBytes = new SoftReference<byte[]>(data);
			}
		}
		copy.cachedMovie = null;
		if (cachedMovie != null) {
			Movie movie = cachedMovie.get();
			if (movie != null) {
				copy.cachedMovie = new SoftReference<Movie>(movie);
			}
		}

		// Cloning Dimension object
		copy.size = null;
		if (size != null) {
			copy.size = (Dimension) size.clone();
		}

		return copy;
	}

	/**
	 * Set file
	 * @param file Method arguments
	 * @see com.lorrodor.shasta.document.AbstractResource#setFile(java.io.File)
	 */
	@Override
	public void setFile(File file) {
		File f = getFile();
		// Moving file
		if (f != null && !f.equals(file) && f.exists()) {
			bytes = getBytes();
			clearCache();
		}
		super.setFile(file);
	}

	/**
	 * Load data from specified file
	 * @param caller Caller
	 * @param file File
	 * @throws Exception
	 * @see com.lorrodor.shasta.document.AbstractResource#load(com.lorrodor.shasta.progress.ProgressTask, java.io.File)
	 */
	@Override
	public void loadFile(com.lorrodor.shasta.compat.Task caller, File file) throws Exception {
		super.loadFile(caller, file);

		readFile2(file);
	}
	
	/**
	 * Load data from stream
	 * @param caller Caller
	 * @param stream Data stream
	 * @throws Exception
	 * @see com.lorrodor.shasta.document.AbstractResource#loadStream(com.lorrodor.shasta.progress.ProgressTask, java.io.InputStream)
	 */
	@Override
	public void loadStream(com.lorrodor.shasta.compat.Task caller, InputStream stream) throws Exception {
		super.loadStream(caller, stream);

		readStream(stream);
	}
		
	/**
	 * Read file
	 * @param file File
	 * @throws Exception
	 */
	private void readFile2(File file) throws Exception {
		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(file));
			readStream(is);
		} finally {
			// To be on the safe side, close the input stream in any case
			StreamUtils.closeQuietly(is);
		}
	}
	
	/**
	 * Read data from stream
	 * @param is Data stream
	 * @throws Exception
	 */
	private void readStream(InputStream is) throws Exception {
		bytes = StreamUtils.readAllBytes(is, false);
	}

	/**
	 * Save data to file
	 * @param caller Caller
	 * @throws Exception
	 * @see com.lorrodor.shasta.document.AbstractResource#save(com.lorrodor.shasta.progress.ProgressTask)
	 */
	@Override
	public void save(com.lorrodor.shasta.compat.Task caller) throws Exception {
		BufferedOutputStream os = null;
		try {
			// hold the content: opening the stream empties the file it may come from
			bytes = getBytes();
			os = new BufferedOutputStream(new FileOutputStream(getFile()));
			
			saveStream(caller, os);
		} finally {
			// To be on the safe side, close the output stream in any case
			StreamUtils.flushAndCloseQuietly(os);
		}
	}
	
	/**
	 * Save data to specified stream
	 * @param caller Caller
	 * @param stream Data stream
	 * @throws Exception
	 * @see com.lorrodor.shasta.document.AbstractResource#saveStream(com.lorrodor.shasta.progress.ProgressTask, java.io.OutputStream)
	 */
	@Override
	public void saveStream(com.lorrodor.shasta.compat.Task caller, OutputStream stream) throws Exception {
		byte[] data = null;
		if (bytes != null) {
			data = bytes;
		} else if (cachedBytes != null) {
			data = cachedBytes.get();
		}

		File file = getFile(); 
		if (data == null && file != null && file.exists()) {
			// Copy from file
			FileUtils.copyFileToOutputStream(getFile(), stream);
		} else {
			// Write to output stream directly
            if (data == null) {
                data = getBytes();
            }
			StreamUtils.copyStream(new ByteArrayInputStream(data), stream);
		}
				
        // Cache data
        if (bytes != null && file != null && file.exists()) {
        	cachedBytes = new SoftReference<byte[]>(bytes);
        	bytes = null;
        }
        
   		super.saveStream(caller, stream);
	}
	
	/**
	 * Reset resource
	 * @see com.lorrodor.shasta.document.AbstractResource#reset()
	 */
	@Override
	public void close() {
		super.close();
		
		bytes = null;
		cachedBytes = null;
		cachedMovie = null;
	}
	
	/**
	 * Clear cache
	 */
	public void clearCache() {
		cachedBytes = null;
		cachedMovie = null;
	}
		
	/**
	 * Get data
	 * @return data
	 */
	public byte[] getBytes() {
        if (bytes != null) {
            return(bytes);
        }
        
        byte[] result = null;
        
        if (cachedBytes != null) {
        	result = cachedBytes.get();
        }

        if (result == null) {
            try {
            	readFile2(getFile());
            } catch (Exception ex) {
            	log.error(strings[2] + getFile().getAbsolutePath(), ex);
            	throw new WrappedException(ex);
            }
            result = bytes;

            cachedBytes = new SoftReference<byte[]>(bytes);
            bytes = null;
        }

        return result;	
    }
	
    /**
     * Get movie
     * @return Movie
     */
    public Movie getMovie() {
        Movie movie = null;

        if (cachedMovie != null) {
        	movie = cachedMovie.get();
        }

        if (movie == null) {
            ByteArrayInputStream is = null;
            try {
                is = new ByteArrayInputStream(getBytes());

                final MovieBuilder builder = new MovieBuilder();
                final SWFTagParser tagParser = new SWFTagParser(builder);
                final SWFReader swfReader = new SWFReader(tagParser, is);
                swfReader.readFile();

                movie = builder.getMovie();
            } catch (Exception ex) {
                log.error(strings[1] + getName());
            } finally {
            	StreamUtils.closeQuietly(is);
            }

            cachedMovie = new SoftReference<Movie>(movie);
        }

        return movie;
    }

    /**
     * Get size
     * @return Size
     */
    public Dimension getSize() {
    	if (size == null) {
            try {
                size = FlashUtils.readDimension(getBytes());
            } catch (Exception ex) {
            	log.error(strings[0], ex);
            }
    	}
    	return size;
    }
    
    /**
     * Get compressed flag
     * @return Compressed flag
     */
	public boolean isCompressed() {
		if (!infoLoaded) {
			loadInfo();
		}
		return compressed;
	}

	/**
	 * Set compressed flag
	 * @param compressed Compressed flag
	 */
	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	/**
	 * Has audio
	 * @return Audio flag
	 */
	public boolean hasAudio() {
		if (!infoLoaded) {
			loadInfo();
		}
    	return hasAudio;
    }

	/**
	 * Set audio flag
	 * @param hasAudio Audio flag
	 */
	public void setHasAudio(boolean hasAudio) {
		this.hasAudio = hasAudio;
	}
	
	/**
	 * Has metadata
	 * @return Metadata flag
	 */
	public boolean hasMetadata() {
		if (!infoLoaded) {
			loadInfo();
		}
    	return hasMetadata;
    }

	/**
	 * Set metadata flag
	 * @param hasMetadata Metadata flag
	 */
	public void setHasMetadata(boolean hasMetadata) {
		this.hasMetadata = hasMetadata;
	}

	/**
	 * Has script
	 * @return Script flag
	 */
	public boolean hasScript() {
		if (!infoLoaded) {
			loadInfo();
		}
    	return hasScript;
    }

	/**
	 * Set script flag
	 * @param hasScript Script flag
	 */
	public void setHasScript(boolean hasScript) {
		this.hasScript = hasScript;
	}
	
	/**
	 * Has text
	 * @return Text flag
	 */
	public boolean hasText() {
		if (!infoLoaded) {
			loadInfo();
		}
    	return hasText;
    }

	/**
	 * Set text flag
	 * @param hasText Text flag
	 */
	public void setHasText(boolean hasText) {
		this.hasText = hasText;
	}

	/**
	 * Has video
	 * @return Video flag
	 */
	public boolean hasVideo() {
		if (!infoLoaded) {
			loadInfo();
		}
    	return hasVideo;
    }

	/**
	 * Set video flag
	 * @param hasVideo Video flag
	 */
	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}

	/**
	 * Get SWF version
	 * @return SWF version
	 */
	public int getVersion() {
		if (!infoLoaded) {
			loadInfo();
		}
		return version;
	}

	/**
	 * Set SWF version
	 * @param version SWF version
	 */
	public void setVersion(int version) {
		this.version = version;
	}

    /**
     * Load flash info 
     */
    private void loadInfo() {
        try {
            ViewState movieInfo = SwfUtils.readMovieInfo(getBytes());

            size = movieInfo.getSize();
            version = movieInfo.getLevel();
            compressed = movieInfo.isVisible(); 
            hasAudio = movieInfo.isEnabled();
            hasMetadata = movieInfo.isResizable();
            hasScript = movieInfo.isModified();
            hasText = movieInfo.isLocked();
            hasVideo = movieInfo.isSelected();
            
            infoLoaded = true;
        } catch (Exception ex) {
        	log.error(strings[0], ex);
        }
    }
	
	/**
	 * Get CRC
	 * @return CRC
	 */
	public long getCrc() {
		if (crc == 0) {
			byte[] data = this.getBytes();
			if (data != null) {
				// Calculating CRC on the bytes
				final CRC32 crc32 = new CRC32();
				for (int i = 0; i < data.length; i++) {
					crc32.update(data[i]);
				}
				this.crc = crc32.getValue();
			}
		}
		return crc;
	}
	
	/**
     * Serialize
     * @param document Document
     * @param element Element
     * @see com.lorrodor.shasta.document.AbstractResource#writeXml(com.lorrodor.shasta.document.Document2, org.jdom.Element)
     */
    @Override
	public void writeItem(DocumentItem document, Element element) {
    	super.writeItem(document, element);
    	element.setAttribute(ATTR_CRC, Long.toString(crc));
    	Dimension size = getSize(); 
    	if (size != null) {
    		element.setAttribute(ATTR_WIDTH, Integer.toString(size.width));
    		element.setAttribute(ATTR_HEIGHT, Integer.toString(size.height));
    	}
    	element.setAttribute(ATTR_VERSION, XmlValueConverter.intToString(getVersion()));
    	element.setAttribute(ATTR_COMPRESSED, XmlValueConverter.booleanToString(isCompressed()));
    	element.setAttribute(ATTR_AUDIO, XmlValueConverter.booleanToString(hasAudio()));
    	element.setAttribute(ATTR_METADATA, XmlValueConverter.booleanToString(hasMetadata()));
    	element.setAttribute(ATTR_SCRIPT, XmlValueConverter.booleanToString(hasScript()));
    	element.setAttribute(ATTR_TEXT, XmlValueConverter.booleanToString(hasText()));
    	element.setAttribute(ATTR_VIDEO, XmlValueConverter.booleanToString(hasVideo()));
    }

    /**
     * Deserialize
     * @param document Document
     * @param element Element
     * @throws Exception
     * @see com.lorrodor.shasta.document.AbstractResource#readXml(com.lorrodor.shasta.document.Document2, org.jdom.Element)
     */
    @Override
	public void readItem(DocumentItem document, Element element) throws Exception {
		super.readItem(document, element);
		crc = XmlValueConverter.getAttributeLong(element, ATTR_CRC, 0L);
		size = null;
		int width = XmlValueConverter.getAttributeInt(element, ATTR_WIDTH, 0);
		int height = XmlValueConverter.getAttributeInt(element, ATTR_HEIGHT, 0);
		if (width != 0 && height != 0) {
			size = new Dimension(width, height);
		}
		setVersion(XmlValueConverter.getAttributeInt(element, ATTR_VERSION, -1));
		setCompressed(XmlValueConverter.getAttributeBoolean(element, ATTR_COMPRESSED, false));
    	setHasAudio(XmlValueConverter.getAttributeBoolean(element, ATTR_AUDIO, false));
    	setHasMetadata(XmlValueConverter.getAttributeBoolean(element, ATTR_METADATA, false));
    	setHasScript(XmlValueConverter.getAttributeBoolean(element, ATTR_SCRIPT, false));
    	setHasText(XmlValueConverter.getAttributeBoolean(element, ATTR_TEXT, false));
    	setHasVideo(XmlValueConverter.getAttributeBoolean(element, ATTR_VIDEO, false));
    	infoLoaded = version != -1;
	}

	// =========================================================================
	// Static initializer
	// =========================================================================

	/** String storage. */
	private static final String[] strings = new String[] {
		fromXorChars(toXorChars(/*$*/""/*$$*/)),  // 0
		fromXorChars(toXorChars(/*$*/""/*$$*/)),  // 1
		fromXorChars(toXorChars(/*$*/""/*$$*/))   // 2
	};
	
	// =========================================================================
	// Low-level Cryptography
	// =========================================================================
	
	/**
	 * XOR-coding of string to be stored in the class constants.
	 * @param str
	 *            String
	 * @return Encoded string as an array of chars
	 */
    private static char[] toXorChars(String str) {
        char[] result = str.toCharArray();
        
        // Strings shorter than two chars get an extra XOR on the first char
        if (result.length == 1) {
        	result[0] = (char) (result[0] ^ /*$*/'0'/*$$*/);
        }
        
        return result;
    }

    /**
	 * XOR-decoding of string to be stored in the class constants.
     * @param chars
     *            Encoded string
     * @return Decoded string
     */
    private static String fromXorChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char key;
            switch (i % 5) {
            case 0:
                key = /*$*/'I'/*$$*/;
                break;
            case 1:
                key = /*$*/'k'/*$$*/;
                break;
            case 2:
                key = /*$*/'}'/*$$*/;
                break;
            case 3:
                key = /*$*/'{'/*$$*/;
                break;
            default:
                key = /*$*/'0'/*$$*/;
                break;
            }
            
            // Decoding
            chars[i] = (char) (chars[i] ^ key);
        }

        // Constructing a string
        return (new String(chars)).intern();
    }

}
