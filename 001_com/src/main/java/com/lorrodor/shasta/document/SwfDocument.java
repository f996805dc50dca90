/*
 * Keeps the bytes of a SWF movie and works out facts about it on demand. The bytes stay in
 * rawBytes while no file can restore them; otherwise they sit in a soft cache that getBytes
 * refills from the document's file, and the parsed Movie is cached the same way. Size, version,
 * content flags and frame data come either from parseInfo, which runs the bytes through
 * MovieLoader and FlashUtils, or from XML in readAttributes. loaded2 marks them as filled so the
 * getters stop reparsing, and markUnloaded drops every held copy so later reads go back to the
 * file.
 */
package com.lorrodor.shasta.document;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.rewriter.MovieLoader;
import com.lorrodor.shasta.task.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.RenderSettings;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlAttributes;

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

public final class SwfDocument
	extends BaseDocument {
   /**
    * Assigned in the static block at the end, after messages is built.
    */
   private static Logger log = null;


   /**
    * Attribute names shared by writeAttributes and readAttributes; a value round-trips only
    * through the same constant.
    */
   public static final String crcAttribute = unscramble(toScrambledChars(""));
   public static final String widthAttribute = unscramble(toScrambledChars(""));
   public static final String heightAttribute = unscramble(toScrambledChars(""));
   public static final String versionAttribute = unscramble(toScrambledChars(""));
   public static final String hasAudioAttribute = unscramble(toScrambledChars(""));
   public static final String hasVideoAttribute = unscramble(toScrambledChars(""));
   public static final String hasTextAttribute = unscramble(toScrambledChars(""));
   public static final String hasBitmapsAttribute = unscramble(toScrambledChars(""));
   public static final String hasScriptsAttribute = unscramble(toScrambledChars(""));
   public static final String hasFontsAttribute = unscramble(toScrambledChars(""));
   public static final String hasButtonsAttribute = unscramble(toScrambledChars(""));
   public static final String hasMetadataAttribute = unscramble(toScrambledChars(""));
   public static final String frameRateAttribute = unscramble(toScrambledChars(""));
   public static final String frameCountAttribute = unscramble(toScrambledChars(""));

   /**
    * Zero means not yet computed: getCrc fills it lazily and readAttributes restores it from XML.
    */
   private long crc = 0L;


   /**
    * True once parseInfo succeeds or readAttributes finds version, frame count and frame rate all
    * present; while false, each metadata getter calls parseInfo first.
    */
   public boolean loaded2 = false;

   private Dimension dimensions;

   private int swfVersion;

   private boolean hasAudio;
   private boolean hasVideo;
   private boolean hasText;
   private boolean hasBitmaps;
   private boolean hasScripts;
   private boolean hasFonts;
   private boolean hasButtons;
   private int frameRate;
   private int frameCount;
   private boolean hasMetadata;

   private boolean lenient;


   /**
    * Soft references let the collector reclaim bytes and movie under memory pressure; getBytes and
    * getMovie rebuild them when get() returns null.
    */
   private SoftReference<byte[]> cachedBytes;
   private SoftReference<Movie> cachedMovie;
   /**
    * Strong copy, held while no file can supply the content, as after loading from a stream;
    * getBytes and saveToStream move it into cachedBytes once a file exists.
    */
   private byte[] rawBytes;


   /**
    * -1 is the unknown marker that readAttributes also uses as its default.
    */
   public SwfDocument() {

      swfVersion = -1;
      frameCount = -1;
      frameRate = -1;
   }

   /**
    * These fields keep the int default 0 here, not the -1 markers.
    */
   public SwfDocument(final byte[] bytes, final Dimension dimension) {
      rawBytes = bytes;
      this.dimensions = dimension;
   }

	public DocumentType getTemplate() {
		return DefaultSwfTemplate.instance;
	}


   @Override
   public boolean equals(final Object the_other) {
      // The checks below only add cases where documents count as equal; whatever the base class
      // accepts stays equal.
      boolean isEqual = super.equals(the_other);
      if (isEqual) {
         return true;
      }

      if (the_other == null || the_other.getClass() != this.getClass()) {
         return false;
      }

      SwfDocument other = (SwfDocument) the_other;

      // Name and CRC reject most differing documents before both byte arrays are scanned.
      if (!getEscapedName().equalsIgnoreCase(other.getEscapedName())) {
         return false;
      }

      if (getCrc() != other.getCrc()) {
         return false;
      }

      // Either call may reread a file and throw WrappedException.
      byte[] otherBytes = other.getBytes();
      byte[] bytes = getBytes();
      if (bytes.length != otherBytes.length) {
         return false;
      }


      for (int i = 0; i < bytes.length; i++) {
         if (bytes[i] != otherBytes[i]) {
            return false;
         }
      }

      return true;
   }

   @Override
   public Object clone() {
      // New SoftReference wrappers point at the same still-live referents; a referent already
      // collected leaves the clone's cache null, to be rebuilt on demand.
      SwfDocument dnd = (SwfDocument) super.clone();

      dnd.cachedBytes = null;
      if (cachedBytes != null) {
         byte[] bytes = cachedBytes.get();
         if (bytes != null) {
            dnd.cachedBytes = new SoftReference<byte[]>(bytes);
         }
      }

      dnd.cachedMovie = null;
      if (cachedMovie != null) {
         Movie movie = cachedMovie.get();
         if (movie != null) {
            dnd.cachedMovie = new SoftReference<Movie>(movie);
         }
      }

      dnd.dimensions = null;
      if (dimensions != null) {
         // Dimension is mutable, so copying keeps a size change on one document from reaching the
         // other.
         dnd.dimensions = (Dimension) dimensions.clone();
      }

      return dnd;
   }


   @Override
   public void setFile(final File the_file) {
      File oldFile = getFile();

      // Content is pulled into rawBytes before moving to another file so it survives without the
      // old one; onLoad must follow getBytes, which may read the caches it clears.
      if (oldFile != null && !oldFile.equals(the_file) && oldFile.exists()) {
         rawBytes = getBytes();
         onLoad();
      }

      super.setFile(the_file);
   }

   @Override
	public void loadFile(final Task task, final File the_file)
			throws Exception {
		super.loadFile(task, the_file);
      readFile2(the_file);
   }

	@Override
	public void loadFromStream(final Task task, final InputStream in)
			throws Exception {
		super.loadFromStream(task, in);
      readStream(in);
	}

   private void readFile2(final File the_file) throws Exception {
      BufferedInputStream bi = null;

      try {
         bi = new BufferedInputStream(new FileInputStream(the_file));
         readStream(bi);
      }
      finally {
         // Runs even when reading fails, so the file handle is released before the exception
         // propagates.
         StreamUtils.close(bi);
      }

   }

   private void readStream(final InputStream in) throws Exception {
      rawBytes = StreamUtils.readAll(in, false);
   }

	@Override
	public void saveFile(final Task task) throws Exception {
		BufferedOutputStream os = null;

		try {
			// hold the content: opening the stream empties the file it may come from
			rawBytes = getBytes();
			os = new BufferedOutputStream(new FileOutputStream(getFile()));

			saveToStream(task, os);
		}
		finally {
			StreamUtils.close(os);
		}
	}

	@Override
	public void saveToStream(final Task task, final OutputStream os)
			throws Exception {
		

		byte[] bytes = null;

		// Bytes in memory are preferred: the strong copy first, then the soft cache if not yet
		// collected.
		if (rawBytes != null) {
			bytes = rawBytes;
		}
		else if (cachedBytes != null) {
			bytes = cachedBytes.get();
		}

		File docFile = getFile();

		// With nothing in memory, the file is copied straight to the stream without loading it.
		if (bytes == null && docFile != null && docFile.exists()) {

			FileUtils.writeFileToStream(getFile(), os);
		}
		else {
			if (bytes == null) {
				bytes = getBytes();
			}

			ByteArrayInputStream is = new ByteArrayInputStream(bytes);

			StreamUtils.copy(is, os);
		}

		// Once a file exists, the strong copy is demoted to the soft cache because getBytes can
		// refill it from that file; saveFile, for example, ends holding only the soft copy.
		if (rawBytes != null && docFile != null && docFile.exists()) {
			cachedBytes = new SoftReference<byte[]>(rawBytes);
			rawBytes = null;
		}

		super.saveToStream(task, os);
	}


	@Override
	public void markUnloaded() {
		super.markUnloaded();

		// With all three cleared, the next getBytes or getMovie reads the file again.
		rawBytes = null;
		cachedBytes = null;
		cachedMovie = null;
	}

	@Override
	public void onLoad() {
		// rawBytes is kept, so content held only in memory survives while the caches are dropped.
		cachedBytes = null;
		cachedMovie = null;
	}


	public byte[] getBytes() {

		if (rawBytes != null) {
			return rawBytes;
		}

		byte[] bytes = null;

		if (cachedBytes != null) {
			bytes = cachedBytes.get();
		}

		// The soft cache is empty or collected, so the file is read into rawBytes, then moved to
		// the soft cache and rawBytes cleared.
		if (bytes == null) {
			try {
				readFile2(getFile());
			}
			catch (Exception e) {
				// Logged with the file path and rethrown unchecked.
				log.error(messages[3]
						+ getFile().getAbsolutePath(), e);

				throw new WrappedException(e);
			}

			bytes = rawBytes;
			cachedBytes = new SoftReference<byte[]>(rawBytes);
			rawBytes = null;
		}

		return bytes;
	}


	public Movie getMovie() {
		Movie movie = null;

		// A null from get() means the movie was never parsed or was collected; either way it is
		// parsed again.
		if (cachedMovie != null) {
			movie = cachedMovie.get();
		}

		if (movie == null) {
			ByteArrayInputStream bi = null;

			try {
            bi = new ByteArrayInputStream(getBytes());

            MovieBuilder mb = new MovieBuilder();
				SWFTagParser tp = new SWFTagParser(mb);

				new SWFReader(tp, bi).readFile();
            movie = mb.getMovie();
			}
			catch (Exception the_e) {
				// movie stays null and the soft reference then holds null, so the next call parses
				// again.
				log.error(messages[0] + getDisplayName());
			}
			finally {
            StreamUtils.close(bi);
			}

			cachedMovie = new SoftReference<Movie>(movie);
		}

		// Runs on every call, even with a cached movie and loaded2 already true.
		parseInfo();

		return movie;
	}

	public Dimension getDimensions() {
		if (dimensions == null) {
			try {
				// On failure the size stays null and the next call tries again.
				dimensions = FlashUtils.readDimension(getBytes());
			}
			catch (Exception the_e) {
				log.error(messages[4], the_e);
			}
		}

		return dimensions;
	}


   public boolean hasAudio() {
      // Every metadata getter works this way: parse while loaded2 is false; if parseInfo fails,
      // loaded2 stays false, the current field value is returned, and the next call retries.
      if (!this.loaded2) {
         parseInfo();
      }
      return hasAudio;
   }

   public void setHasAudio(final boolean value) {
      // Setters leave loaded2 alone, so a later parseInfo may overwrite the value.
      this.hasAudio = value;
   }


   public boolean hasVideo() {
      if (!this.loaded2) {
         parseInfo();
      }
      return hasVideo;
   }

   public void setHasVideo(final boolean value) {
      this.hasVideo = value;
   }


   public boolean hasText() {
      if (!this.loaded2) {
         parseInfo();
      }
      return hasText;
   }

   public void setHasText(final boolean value) {
      this.hasText = value;
   }

   public boolean hasBitmaps() {
      if (!this.loaded2) {
         parseInfo();
      }
      return hasBitmaps;
   }

   public void setHasBitmaps(final boolean value) {
      this.hasBitmaps = value;
   }


   public boolean hasScripts() {
      if (!this.loaded2) {
         parseInfo();
      }
      return hasScripts;
   }

   public void setHasScripts(final boolean value) {
      this.hasScripts = value;
   }


   public boolean hasFonts() {
      if (!this.loaded2) {
         parseInfo();
      }
      return hasFonts;
   }

   public void setHasFonts(final boolean value) {
      this.hasFonts = value;
   }

   public int getSwfVersion() {
      if (!this.loaded2) {
         parseInfo();
      }
      return swfVersion;
   }

   public void setSwfVersion(final int value) {
      this.swfVersion = value;
   }


   public void setHasMetadata(final boolean value) {
      this.hasMetadata = value;
   }

   public boolean hasMetadata() {
      if (!this.loaded2) {
         parseInfo();
      }
      return hasMetadata;
   }

   public boolean hasButtons() {
      if (!this.loaded2) {
         parseInfo();
      }
      return hasButtons;
   }

   public void setHasButtons(final boolean value) {
      this.hasButtons = value;
   }


   public void setFrameCount(final int the_value) {
      this.frameCount = the_value;
   }

   public int getFrameCount() {
      log.debug(messages[2] + loaded2);
      if (!this.loaded2) {
         parseInfo();
      }
      return frameCount;
   }

   public void setFrameRate(final int the_value) {
      this.frameRate = the_value;
   }

   public int getFrameRate() {
      if (!this.loaded2) {
         parseInfo();
      }
      return frameRate;
   }

   // Reads the movie and fills in size, version, content flags and frame data.
   private void parseInfo() {
      try {

         RenderSettings rs = new RenderSettings();
         MovieLoader ml = new MovieLoader();
         Movie movie = ml.loadMovie(new ByteArrayInputStream(getBytes()), lenient);

         // The loader's status flags reach the analyzer through these setters, each flag with its
         // own fixed setter.
         rs.setSmoothed(ml.isPartial());
         rs.setTinted(ml.hasUnknownTags());
         rs.setMirrored(ml.isMalformed());
         rs.setBlurred(ml.hasErrors());

         RenderSettings rs2 = FlashUtils.analyzeMovie(movie, rs);

         // Each field reads one accessor of the returned settings as paired here; changing a pair
         // changes both the stored value and what writeAttributes writes.
         this.dimensions = rs2.getSize();
         swfVersion = rs2.getQuality();
         hasAudio = rs2.isCropped();
         hasVideo = rs2.isRotated();
         hasText = rs2.isDithered();
         hasBitmaps = rs2.isSharpened();
         hasScripts = rs2.isInverted();
         hasFonts = rs2.isBordered();
         hasButtons = rs2.isBlurred();
         frameCount = rs2.getMargin();
         frameRate = rs2.getPadding();



         // Set only after every field is assigned; an exception leaves loaded2 as it was and may
         // leave the fields partly updated.
         this.loaded2 = true;

      }
      catch (final Exception the_e) {
         // Logged, not rethrown, so callers get whatever values the fields already hold.
         log.error(messages[1], the_e);
      }
   }

   public long getCrc() {

      int i = BaseDocument.counter;
      // A nonzero value, such as one restored by readAttributes, is returned without reading the
      // bytes.
      if (crc == 0L) {
         byte bytes[] = getBytes();
         if (bytes == null) {
            return crc;
         }

         CRC32 crc32 = new CRC32();

         int j = 0;
         // With BaseDocument.counter at zero, every byte goes into the CRC in order, and the loop
         // ends once j reaches the array length.
         do {
            if (j < bytes.length) {
               crc32.update(bytes[j]);
               if (i!=0) {
                  break;
               }
            }
            else {
               if (i==0) {
                  break;
               }
            }
            j++;
         }
         while (i==0);

         crc = crc32.getValue();
      }


      return crc;
   }

   @Override
   public void writeAttributes(final XmlContext context, final Element the_element) {
      super.writeAttributes(context, the_element);

      // The field is written directly, not through getCrc, so a CRC never computed is written as
      // 0.
      the_element.setAttribute(crcAttribute, Long.toString(crc));

         // These getters may read the bytes and run parseInfo, so writing attributes can cause a
         // full parse.
         Dimension dim = getDimensions();

         if (dim != null) {
            the_element.setAttribute(widthAttribute, Integer.toString(dim.width));
            the_element.setAttribute(heightAttribute, Integer.toString(dim.height));
         }

         the_element.setAttribute(versionAttribute, XmlAttributes.encode(getSwfVersion()));
         the_element.setAttribute(hasAudioAttribute, XmlAttributes.encode(hasAudio()));
         the_element.setAttribute(hasVideoAttribute, XmlAttributes.encode(hasVideo()));
         the_element.setAttribute(hasTextAttribute, XmlAttributes.encode(hasText()));
         the_element.setAttribute(hasBitmapsAttribute, XmlAttributes.encode(hasBitmaps()));
         the_element.setAttribute(hasScriptsAttribute, XmlAttributes.encode(hasScripts()));
         the_element.setAttribute(hasFontsAttribute, XmlAttributes.encode(hasFonts()));
         the_element.setAttribute(hasButtonsAttribute, XmlAttributes.encode(hasButtons()));
         the_element.setAttribute(frameCountAttribute, XmlAttributes.encode(getFrameCount()));
         the_element.setAttribute(frameRateAttribute, XmlAttributes.encode(getFrameRate()));
         the_element.setAttribute(hasMetadataAttribute, XmlAttributes.encode(hasMetadata()));
   }



   @Override
   public void readAttributes(final XmlContext context, final Element element) throws Exception {
      int i = BaseDocument.counter;

      super.readAttributes(context, element);

      // 0L makes getCrc compute the CRC from the bytes on first use.
      crc = XmlAttributes.read(element, crcAttribute, 0L);

      // Cleared first so no stale size survives; a size is restored only when width and height are
      // both nonzero.
      dimensions = null;

      int w = XmlAttributes.read(element, widthAttribute, 0);
      int h = XmlAttributes.read(element, heightAttribute, 0);

      if (w != 0 && h != 0) {
         dimensions = new Dimension(w ,h);
      }

      setSwfVersion(XmlAttributes.read(element, versionAttribute, -1));
      setHasAudio(XmlAttributes.read(element, hasAudioAttribute, false));
      setHasVideo(XmlAttributes.read(element, hasVideoAttribute, false));
      setHasText(XmlAttributes.read(element, hasTextAttribute, false));
      setHasBitmaps(XmlAttributes.read(element, hasBitmapsAttribute, false));
      setHasScripts(XmlAttributes.read(element, hasScriptsAttribute, false));
      setHasFonts(XmlAttributes.read(element, hasFontsAttribute, false));
      setHasButtons(XmlAttributes.read(element, hasButtonsAttribute, false));
      setHasMetadata(XmlAttributes.read(element, hasMetadataAttribute, false));
      setFrameCount(XmlAttributes.read(element, frameCountAttribute, -1));
      setFrameRate(XmlAttributes.read(element, frameRateAttribute, -1));

      // Counts as loaded only when all three -1 defaults were replaced; otherwise the getters
      // reparse, overwriting the restored flags.
      if (swfVersion!=-1 && frameCount!=-1 && frameRate!=-1) {
         this.loaded2 = true;
      }
      else {
         this.loaded2 = false;
      }

      if (toggled) {
         i++;
         counter = i;
      }
   }


   public void setLenient(final boolean the_value) {
      // Used by the next parseInfo; values already parsed stay until then.
      this.lenient = the_value;
   }



   private static char[] toScrambledChars(final String the_chars) {
      // A single-character input is XORed with a fixed value, and other lengths pass through
      // unchanged.
      char[] chars = the_chars.toCharArray();

      if (chars.length == 1) {
         chars[0] = (char) (0x7d ^ chars[0]);
      }

      return chars;
   }

   // Decodes an obfuscated string constant.
   private static String unscramble(final char[] the_vals) {
      // val is the caller's array, so decoding changes it in place, with each character XORed by
      // one of five values picked by its index modulo 5.
      char val[] = the_vals;
      int j = val.length; 
      for (int i = 0; i < j; i++) {
         switch (i % 5) {
         case 0: {
            val[i] = (char) (23 ^ val[i]);
            break;
         }
         case 1: {
            val[i] = (char) (70 ^ val[i]);
            break;
         }
         case 2: {
            val[i] = (char) (52 ^ val[i]);
            break;
         }
         case 3: {
            val[i] = (char) (86 ^ val[i]);
            break;
         }
         default: {
            val[i] = (char) (125 ^ val[i]);
            break;
         }
         }
      }
      return new String(val).intern();
   }

   /**
    * Used by index: 0 movie parse failure, 1 parseInfo failure, 2 frame-count debug, 3 file read
    * failure, 4 size read failure.
    */
   private static final String[] messages = { unscramble(toScrambledChars("")),
         unscramble(toScrambledChars("")),
         unscramble(toScrambledChars("")),
         unscramble(toScrambledChars("")),
         unscramble(toScrambledChars("")),
   };

   static {
      log = LogFactory.getLogger(unscramble(toScrambledChars("")));
   }
}
