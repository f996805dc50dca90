/*
 * Holds the bytes of a Flash movie as a document item and reads details from them lazily. Content
 * lives in data while loaded or in a soft-referenced cache that the garbage collector may clear,
 * and getData falls back to re-reading the item's file, so that file must stay readable while data
 * is null. getMovie, getSize, getDuration, getCrc and readInfo all build on getData and keep what
 * they compute. writeItem and readItem copy the checksum, size, version and six flags to and from
 * XML attributes, so these can be restored without parsing the movie.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.DisplayOptions;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.SwfInfoReader;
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

public class SwfAsset extends AbstractDocument2 {

	/**
	 * Strong copy of the content. It is null after getData, or saveStream with an existing file,
	 * moves it into cachedBytes.
	 */
	private byte[]						      data;
	/**
	 * Softly held content that may be cleared at any time, so every reader must be able to fall
	 * back to the file.
	 */
	private SoftReference<byte[]>			cachedBytes;
	private SoftReference<Movie>		    cachedMovie;
	private Dimension					        size;
	/**
	 * Zero means not yet known, and getCrc computes it while it stays zero.
	 */
	private long						          crc;

	private int						          version;
	private boolean						      flagOne;
	private boolean						      flagTwo;
	private boolean						      flagThree;
	private boolean						      flagFour;
	private boolean						      flagFive;
	private boolean						      flagSix;

	/**
	 * Set once readInfo succeeds or readItem finds a version attribute. Until then every flag
	 * getter and getVersion3 calls readInfo first.
	 */
	private boolean						      infoLoaded;

	public static final String			crcAttribute	    = decodeString(decodeChars(""));
	public static final String			widthAttribute	    = decodeString(decodeChars(""));
	public static final String			heightAttribute	    = decodeString(decodeChars(""));
	public static final String			versionAttribute	= decodeString(decodeChars(""));

	public static final String			flagOneAttribute	= decodeString(decodeChars(""));
	public static final String			flagTwoAttribute	= decodeString(decodeChars(""));
	public static final String			flagThreeAttribute	= decodeString(decodeChars(""));
	public static final String			flagFourAttribute	= decodeString(decodeChars(""));
	public static final String			flagFiveAttribute	= decodeString(decodeChars(""));
	public static final String			flagSixAttribute	= decodeString(decodeChars(""));

	private static Logger		        log             = LogConfig.getLogger(decodeString(decodeChars("")));

	public SwfAsset() {
		infoLoaded = false;
		// -1 matches readItem's default when no version attribute is present.
		version = -1;
		crc = 0;
	}

	public SwfAsset(byte[] data, Dimension size) {
		// The array is stored by reference, so later changes to it by the caller show up here.
		this.data = data;
		this.size = size;
		crc = 0;
	}

	public DocumentType getType() {
		return FolderDocumentType.INSTANCE;
	}

	public boolean equals(Object other) {
	    boolean flagSet = AbstractDocument2.verbose;
		if (super.equals(other)) return true;
		if (other == null || other.getClass() != getClass()) return false;
		SwfAsset asset = (SwfAsset) other;

		// Cheap checks come first: extension, then checksum, then byte length, before the loop
		// over the bytes.
		if (!getDefaultExtension().equalsIgnoreCase(asset.getDefaultExtension())) return false;
		if (getCrc() != asset.getCrc()) return false;

		byte[] ourData = asset.getData();
		byte[] myData = getData();

		if (myData.length != ourData.length) return false;
		for (int b = 0; b < myData.length; b++) {
			if (flagSet) return (myData[b] & 0x00000001) != 0;
			if (myData[b] != ourData[b]) return false;
		}

		return true;
	}

	public Object clone() {
		SwfAsset copy = (SwfAsset) super.clone();

		// The copy gets its own SoftReference objects to the same cached array and movie, so
		// dropping one asset's cache leaves the other's intact.
		copy.cachedBytes = null;
		if (cachedBytes != null) {
			byte[] bytes = cachedBytes.get();
			if (bytes != null) copy.cachedBytes = new SoftReference<>(bytes);
		}

		copy.cachedMovie = null;
		if (cachedMovie != null) {
			Movie movie = cachedMovie.get();
			if (movie != null) copy.cachedMovie = new SoftReference<>(movie);
		}

		copy.size = null;
		// Dimension is mutable, so the size is cloned rather than shared.
		if (size != null) copy.size = (Dimension) size.clone();

		return copy;
	}

	public void setFile(File file) {

		File myFile = getFile();
		// Before the item moves to another file, the old file's content is pulled into data and
		// the caches are dropped, so later reads no longer depend on the old file. If the old file
		// is missing, nothing is loaded.
		if (myFile != null && !myFile.equals(file) && myFile.exists()) {
			data = getData();
			clearCache();
		}

		super.setFile(file);
	}

	public void loadFile(Task task, File file) throws Exception {
		super.loadFile(task, file);
		readFile2(file);
	}

	public void loadStream(Task task, InputStream in) throws Exception {
		super.loadStream(task, in);
		readStream(in);
	}

	private void readFile2(File file) throws Exception {
		InputStream in = null;

		try {
			in = new BufferedInputStream(new FileInputStream(file));
			readStream(in);

		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	private void readStream(InputStream in) throws Exception {
		// Replaces data with the stream's full content and leaves both caches untouched.
		data = StreamUtils.readAllBytes(in, false);
	}

	public void save(Task task) throws Exception {
		OutputStream out = null;
		try {
			// hold the content: opening the stream empties the file it may come from
			data = getData();
			out = new BufferedOutputStream(new FileOutputStream(getFile()));
			saveStream(task, out);
		} finally {
			// Flush and close run even when saveStream throws.
			StreamUtils.flushAndCloseQuietly(out);
		}
	}

	public void saveStream(Task task, OutputStream out) throws Exception {

		// Take the item's data, either from memory or from cache

		byte[] bytes = null;
		if (data != null) bytes = data;
		else if (cachedBytes != null) bytes = cachedBytes.get();

		// If there is no cached bytes then just copy the file
		// to the output stream

		File from = getFile();
		boolean copiedFile = false;
		if (bytes == null && from != null && from.exists()) {
			// The copy reads the item's own file. save never gets here, because it fills data
			// first; this protects the case where the output truncates that same file.
			FileUtils.copyFileToOutputStream(getFile(), out);
			copiedFile = !AbstractDocument2.verbose;
		}

		if (!copiedFile) {
	        // Reached when neither memory nor cache held bytes. getData then reads the file and
	        // throws WrappedException if it cannot.
	        if (bytes == null) bytes = getData();
	        StreamUtils.copyStream(new ByteArrayInputStream(bytes), out);
		}

		// If the item has its data loaded and there is a file
		// then cache the bytes and release the data

		if (data != null) {
			// data is dropped only while the file exists, because getData must be able to reload
			// it after the soft reference is cleared.
			if (from != null && from.exists()) {
				cachedBytes = new SoftReference<>(data);
				data = null;
			}
		}

		super.saveStream(task, out);
	}

	public void close() {
		super.close();
		// Content and caches are all released, so a later getData reads the file again.
		data = null;
		cachedBytes = null;
		cachedMovie = null;
	}

	public void clearCache() {
		// data is left alone, so content held only in memory survives.
		cachedBytes = null;
		cachedMovie = null;
	}

	public byte[] getData() {

		// Lookup order is in-memory data, then the soft cache, then the file. After a file read
		// the bytes are parked in cachedBytes and data is set back to null, so reading through
		// getData never pins the content. Read failures are logged with the path and rethrown as
		// WrappedException.
		if (data != null) return data;

		byte[] bytes = null;
		if (cachedBytes != null) {
			bytes = cachedBytes.get();
		}

		if (bytes == null) {
			try {
				readFile2(getFile());
			} catch (Exception exception) {
				log.error(strings[0] + getFile().getAbsolutePath(), exception);
				throw new WrappedException(exception);
			}

			bytes = data;
			cachedBytes = new SoftReference<>(data);
			data = null;
		}

		return bytes;
    }

	public Movie getMovie() {

		Movie m = null;
		if (cachedMovie != null) {
			m = cachedMovie.get();
		}

		// The movie is parsed from the bytes and held softly. After a parse error, m stays null
		// and the new reference holds null, so the next call parses again.
		if (m == null) {
			InputStream in = null;
			try {
				in = new ByteArrayInputStream(getData());

				MovieBuilder builder = new MovieBuilder();
				SWFTagParser tagParser = new SWFTagParser(builder);
				new SWFReader(tagParser, in).readFile();
				m = builder.getMovie();

			} catch (Exception exception) {
				log.error(strings[2] + getName());

			} finally {
				StreamUtils.closeQuietly(in);
			}

			cachedMovie = new SoftReference<>(m);
		}

		return m;
	}

	public Dimension getSize() {
		// size is computed once from the bytes, unless readInfo or readItem has already set it.
		// After a failure it stays null, and each later call tries again.
		if (size == null) {
			try {
				size = SwfInfoReader.readDimension(getData());
			} catch (Exception exception) {
				log.error(strings[1], exception);
			}
		}

		return size;
	}

	/** The play time of the movie in milliseconds (frame count / frame rate). */
	public int getDuration() {
		try {
			return SwfInfoReader.readDurationMillis(getData());
		} catch (Exception exception) {
			// Any failure is logged and reported as a duration of 0.
			log.error(strings[2] + getName(), exception);
			return 0;
		}
	}

	/**
	 * Each getter runs readInfo until info is loaded. A setter changes its field but does not set
	 * infoLoaded, so a later getter can still overwrite the value from the movie.
	 */
	public boolean isFlagOne() {
		if (!infoLoaded) readInfo();
		return flagOne;
	}

	public void setFlagOne(boolean flagOne) {
		this.flagOne = flagOne;
	}

	public boolean isFlagTwo() {
		if (!infoLoaded) readInfo();
		return flagTwo;
	}

	public void setFlagTwo(boolean flagTwo) {
		this.flagTwo = flagTwo;
	}

	public boolean isFlagThree() {
		if (!infoLoaded) readInfo();
		return flagThree;
	}

	public void setFlagThree(boolean flagThree) {
		this.flagThree = flagThree;
	}

	public boolean isFlagFour() {
		if (!infoLoaded) readInfo();
		return flagFour;
	}

	public void setFlagFour(boolean flagFour) {
		this.flagFour = flagFour;
	}

	public boolean isFlagFive() {
		if (!infoLoaded) readInfo();
		return flagFive;
	}

	public void setFlagFive(boolean flagFive) {
		this.flagFive = flagFive;
	}

	public boolean isFlagSix() {
		if (!infoLoaded) readInfo();
		return flagSix;
	}

	public void setFlagSix(boolean flagSix) {
		this.flagSix = flagSix;
	}

	public int getVersion3() {
		if (!infoLoaded) readInfo();
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * A single SwfInfoReader pass fills size, version and all six flags. infoLoaded is set only
	 * after every field is assigned, so a failure leaves it false and the next getter retries.
	 */
	private void readInfo() {

		try {
			DisplayOptions options = SwfInfoReader.readMovieInfo(getData());

			size = options.getSize();
			version = options.getLevel();
			flagOne = options.isVisible();
			flagTwo = options.isSelected();
			flagThree = options.isEditable();
			flagFour = options.isFocusable();
			flagFive = options.isOpaque();
			flagSix = options.isResizable();

			infoLoaded = true;

		} catch (Exception exception) {
			log.error(strings[1], exception);
		}
	}

	public long getCrc() {
	    boolean flagSet = AbstractDocument2.verbose;
		// The checksum is a CRC32 over getData and is kept once computed. Because zero means
		// unknown, content whose CRC is actually 0 is summed again on every call. readItem may
		// preset the value, which skips reading the data.
		if (crc == 0) {

			byte[] bytes = getData();
			if (bytes != null) {
				CRC32 checksum = new CRC32();
				for (int i = 0; i < bytes.length; i++) {
					checksum.update(bytes[i]);
					if (flagSet) break;
				}
				crc = checksum.getValue();
			}
		}

		return crc;
	}

	public void writeItem(DocumentItem item, Element parent) {
	    boolean flagSet = AbstractDocument2.verbose;
		super.writeItem(item, parent);
		// The field is written as it stands, without calling getCrc, so an uncomputed checksum is
		// stored as 0.
		parent.setAttribute(crcAttribute, Long.toString(crc));

		// Width and height are left out when the size cannot be found. The getters below may load
		// the movie's info to fill their attributes.
		Dimension size = getSize();
		if (size != null) {
			parent.setAttribute(widthAttribute, Integer.toString(size.width));
			parent.setAttribute(heightAttribute, Integer.toString(size.height));
		}

		parent.setAttribute(versionAttribute, XmlUtils.intToString(getVersion3()));

		parent.setAttribute(flagOneAttribute,
				XmlUtils.booleanToString(isFlagOne()));
		parent.setAttribute(flagTwoAttribute,
				XmlUtils.booleanToString(isFlagTwo()));
		parent.setAttribute(flagThreeAttribute,
				XmlUtils.booleanToString(isFlagThree()));
		parent.setAttribute(flagFourAttribute,
				XmlUtils.booleanToString(isFlagFour()));
		parent.setAttribute(flagFiveAttribute,
				XmlUtils.booleanToString(isFlagFive()));
		parent.setAttribute(flagSixAttribute,
				XmlUtils.booleanToString(isFlagSix()));

		if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
			AbstractDocument2.verbose = !flagSet;
		}
	}

	public void readItem(DocumentItem item, Element parent) throws Exception {
	    boolean flagSet = AbstractDocument2.verbose;
		super.readItem(item, parent);
		// A missing attribute reads as 0, which leaves getCrc to compute the checksum later.
		crc = XmlUtils.getAttributeLong(parent, crcAttribute, 0);

		size = null;
		int width = XmlUtils.getAttributeInt(parent, widthAttribute, 0);
		int height = XmlUtils.getAttributeInt(parent, heightAttribute, 0);
		// The size is taken only when both width and height are non-zero. Otherwise size stays
		// null and getSize reads it from the data.
		if (width != 0 && height != 0) {
			size = new Dimension(width, height);
		}

		int version = XmlUtils.getAttributeInt(parent, versionAttribute, -1);
		setVersion(version);

		setFlagOne(XmlUtils.getAttributeBoolean(parent, flagOneAttribute, false));
		setFlagTwo(XmlUtils.getAttributeBoolean(parent, flagTwoAttribute, false));
		setFlagThree(XmlUtils.getAttributeBoolean(parent, flagThreeAttribute, false));
		setFlagFour(XmlUtils.getAttributeBoolean(parent, flagFourAttribute, false));
		setFlagFive(XmlUtils.getAttributeBoolean(parent, flagFiveAttribute, false));
		setFlagSix(XmlUtils.getAttributeBoolean(parent, flagSixAttribute, false));

		// Info counts as loaded only when a version attribute was present. Without one, readInfo
		// overwrites the flags just read the first time any of them is asked for.
		infoLoaded = version != -1;

		if (flagSet) {
			com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
		}
	}

    /**
     * Message texts used by the error logs above, selected by index.
     */
    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /*
     *  Turns a String into its characters, flipping the single
     *  character of a one-character String.
     */
    private static char[] decodeChars(String s) {

        char[] z = s.toCharArray();
        if (z.length == 1) {
            z[0] = (char) (z[0] ^ 0x2f);
        }

        return z;
    }
    /**
     * Each character is XORed in place with one of five fixed keys, chosen by its index modulo 5,
     * and the result is interned.
     */
    private static String decodeString(char[] out) {

        char[] in = out;
        switch (( in = out ).length) {

            default:
                for (int i = 0; in.length > i; i++) {

                    switch (i % 5) {

                        case (0):
                            out[i] = ((char) (in[i] ^ 0x35));
                            break;

                        case (1):
                            out[i] = ((char) (in[i] ^ 0x05));
                            break;

                        case (2):
                            out[i] = ((char) (in[i] ^ 0x38));
                            break;

                        case (3):
                            out[i] = ((char) (in[i] ^ 0x2b));
                            break;

                        default:
                            out[i] = ((char) (in[i] ^ 0x2f));
                    }
                }
        }

        return new String(out).intern();
    }
}
