package com.lorrodor.shasta.document;



import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.LoggerFactory;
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

/**
 * Class for text data
 */
public class TextFile extends AbstractDocument2 {

	// =========================================================================
	// Static members
	// =========================================================================

	/** log4j Logger. */
	private static Logger log = LoggerFactory.getLogger(fromXorChars(toXorChars(/*$*/""/*$$*/)));

	// =========================================================================
	// Instance members
	// =========================================================================
	
	/** Text. */
	private String text = null;

	// =========================================================================
	// Methods
	// =========================================================================
	
	/**
	 * Constructor
	 */
	public TextFile() {
	}

	/**
	 * Get document type
	 * @return Document type
	 */
	@Override
	public DocumentType getType() {
		return DocumentTypes.DefaultItem;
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
			TextFile textFile = (TextFile) obj;

			return getText().equals(textFile.getText());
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
		TextFile textFile = (TextFile) super.clone();
		return textFile;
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
			getText();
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

		readFile(file);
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
	private void readFile(File file) throws Exception {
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
		StringBuffer sb = new StringBuffer();

		String line;
		String nl = System.getProperty(strings[2]);
		final BufferedReader br = new BufferedReader(new InputStreamReader(is, strings[0]));
		do {
			line = br.readLine();
			if (line == null) break;
			sb.append(line);
			sb.append(nl);
		} while (true);

		text = sb.toString();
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
		String content = getText();

		final OutputStreamWriter osw = new OutputStreamWriter(stream, strings[0]);
        osw.write(content);
        osw.flush();
        
   		super.saveStream(caller, stream);
	}

	
	/**
	 * Reset resource
	 * @see com.lorrodor.shasta.document.AbstractResource#reset()
	 */
	@Override
	public void close() {
		super.close();

		text = null;
	}
	
	/**
	 * Set text
	 * @param text Text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Get text
	 * @return Text
	 */
	public String getText() {
		if (text == null) {
            try {
                readFile(getFile());
            } catch (Exception ex) {
            	log.error(strings[1] + getFile().getAbsolutePath(), ex);
            	throw new WrappedException(ex);
            }
        }
        return (text);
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
        	result[0] = (char) (result[0] ^ /*$*/'3'/*$$*/);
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
                key = /*$*/'`'/*$$*/;
                break;
            case 1:
                key = /*$*/'q'/*$$*/;
                break;
            case 2:
                key = /*$*/'\003'/*$$*/;
                break;
            case 3:
                key = /*$*/'<'/*$$*/;
                break;
            default:
                key = /*$*/'3'/*$$*/;
                break;
            }

            // Decoding
            chars[i] = (char) (chars[i] ^ key);
        }

        // Constructing a string
        return (new String(chars)).intern();
    }

}
