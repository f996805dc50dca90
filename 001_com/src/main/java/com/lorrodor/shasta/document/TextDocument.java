/*
 * Holds a document's text as one string, read from its file or a stream line by line with the
 * charset named in keys[0] and written back with the same charset. getContent loads content lazily
 * and markUnloaded clears it. setFile pulls the text into memory before the document moves to
 * another file, and equals compares content.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.task.Task;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.log4j.Logger;


public final class TextDocument
	extends BaseDocument {
   /**
    * Assigned in the static block at the end.
    */
   private static Logger log = null;

   /**
    * Null means not loaded, and getContent then reads the file.
    */
   private String content = null;


   /**
    * Used by index: 0 is the charset name, 1 the system property giving the line separator, 2 the
    * log text for a read failure.
    */
   private static final String[] keys = { unscramble(toScrambledChars("")),
         unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), };

   public TextDocument() {
      super();
   }

	public DocumentType getTemplate() {
		return FileValidator.instance;
	}


	@Override
	public boolean equals(final Object the_other) {
		boolean isEqual = super.equals(the_other);
		if (isEqual) {
			return true;
		}

		if (the_other == null || the_other.getClass() != this.getClass()) {
			return false;
		}

		TextDocument other = (TextDocument) the_other;

		// Both getContent calls may read files and throw WrappedException.
		return getContent().equals(other.getContent());
	}

	@Override
	public Object clone() {
		TextDocument dnd = (TextDocument) super.clone();

		return dnd;
	}


	@Override
	public void setFile(final File the_file) {

		File oldFile = getFile();

		if (oldFile != null && !oldFile.equals(the_file) && oldFile.exists()) {
			// Loads the old file's text before the switch; afterwards getContent would read the
			// new file.
			getContent();
		}

		super.setFile(the_file);
	}

	@Override
	public void loadFile(final Task task, final File the_file)
			throws Exception {
		super.loadFile(task, the_file);

		readFile(the_file);
	}

	@Override
	public void loadFromStream(final Task task, final InputStream in)
			throws Exception {
		super.loadFromStream(task, in);

		readStream(in);
	}

	private void readFile(final File the_file) throws Exception {
		BufferedInputStream bi = null;

		try {
			bi = new BufferedInputStream(new FileInputStream(the_file));

			readStream(bi);
		}
		finally {
			StreamUtils.close(bi);
		}
	}

   private void readStream(final InputStream in) throws Exception {
      // Each line read is followed by the system line separator, so the last line also ends with
      // one and the original line endings are replaced; the reader stays open and readFile closes
      // the stream beneath it.
      StringBuffer sb = new StringBuffer();
      BufferedReader br = null;
      String lineSeparator = System.getProperty(keys[1]);
      br = new BufferedReader(new InputStreamReader(in, keys[0]));
      int i = BaseDocument.counter;
      do {
         String str = br.readLine();
         if (str == null) {
            if (i != 0) {
               continue;
            }
            break;
         }
         sb.append(str);
         sb.append(lineSeparator);
      }
      while (i==0);
      content = sb.toString();
   }

	@Override
	public void saveFile(final Task task) throws Exception {
		BufferedOutputStream os = null;

		try {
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
		String value = getContent();
		OutputStreamWriter writer = null;

		// Flushed, not closed, so os stays open for the base class and for the close in saveFile.
		writer = new OutputStreamWriter(os, keys[0]);

		writer.write(value);
		writer.flush();

		super.saveToStream(task, os);
	}


	@Override
	public void markUnloaded() {
		super.markUnloaded();

		// The next getContent rereads the file.
		content = null;
	}



   public void setContent(final String the_value) {
      // Null makes the next getContent read the file again.
      this.content = the_value;
   }

   public String getContent() {

      if (content == null) {

         try {
            readFile(getFile());
         }
         catch (final Exception the_e) {
            // Logged with the file path and rethrown unchecked.
            log.error(keys[2]
                  + getFile().getAbsolutePath(), the_e);
            final WrappedException we = new WrappedException(the_e);
            throw we;
         }

      }

      return content;
   }

   private static char[] toScrambledChars(String the_chars) {
      char[] chars = the_chars.toCharArray();

      if (chars.length == 1) {
         // A single-character input is XORed with a fixed value, and other lengths pass through
         // unchanged.
         chars[0] = (char) (0x2c ^ chars[0]);
      }

      return chars;
   }

   // Decodes an obfuscated string constant.
   private static String unscramble(final char[] the_vals) {
      // Decodes in place in the caller's array, with each character XORed by one of five values
      // picked by its index modulo 5.
      char val[] = the_vals;
      int j = val.length; 
      for (int i = 0; i < j; i++) {
         switch (i % 5) {
         case 0: {
            val[i] = (char) (50 ^ val[i]);
            break;
         }
         case 1: {
            val[i] = (char) (1 ^ val[i]);
            break;
         }
         case 2: {
            val[i] = (char) (82 ^ val[i]);
            break;
         }
         case 3: {
            val[i] = (char) (61 ^ val[i]);
            break;
         }
         default: {
            val[i] = (char) (44 ^ val[i]);
            break;
         }
         }
      }
      return new String(val).intern();
   }

   static {
      log = LogFactory.getLogger(unscramble(toScrambledChars("")));
   }
}
