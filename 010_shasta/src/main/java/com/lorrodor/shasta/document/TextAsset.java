/*
 * Holds a text document item's content as a String, read line by line from its file or a stream
 * and written back through a writer. getText loads from the item's file whenever text is null, so
 * a closed or freshly created asset falls back to the file. setText replaces what the next save
 * writes. The same entry of strings is the charset name for both reading and writing.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.LogConfig;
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

public class TextAsset extends AbstractDocument2 {

	/**
	 * Null means the text is not loaded, and getText then reads the file.
	 */
	private String					    text			= null;

	private static Logger				log				= LogConfig.getLogger(decodeString(decodeChars("")));

	public DocumentType getType() {
		return ArchiveDocumentType.INSTANCE;
	}

	public boolean equals(Object other) {
		if (super.equals(other)) return true;
		if (other == null || other.getClass() != getClass()) return false;

		TextAsset textAsset = (TextAsset) other;
		// getText may read either asset's file, and a read failure surfaces as a WrappedException
		// rather than false.
		return getText().equals(textAsset.getText());
	}

	public Object clone() {
		TextAsset textAsset = (TextAsset) super.clone();
		return textAsset;
	}

	public void setFile(File file) {
		File myFile = getFile();
		// The old file's text is loaded before switching, so the content survives the move. A
		// missing old file is not read.
		if (myFile != null && !myFile.equals(file) && myFile.exists()) {
			getText();
		}

		super.setFile(file);
	}

	public void loadFile(Task task, File file) throws Exception {
		super.loadFile(task, file);
		readFile(file);
	}

	public void loadStream(Task task, InputStream in) throws Exception {
		super.loadStream(task, in);
		readStream(in);
	}

	private void readFile(File file) throws Exception {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			readStream(in);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	private void readStream(InputStream in) throws Exception {

	    boolean flagSet = AbstractDocument2.verbose;

		// read the contents line by line
		StringBuffer buffer = new StringBuffer();
		// The separator comes from a system property and follows every line, the last one
		// included. Lines x and y become x, separator, y, separator, whatever line endings the
		// input had.
		String separator = System.getProperty(strings[2]);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                strings[0]));
		while (true) {
			String line = reader.readLine();
			if (line == null) break;
			buffer.append(line);
			buffer.append(separator);
			if (flagSet) break;
		}
		text = buffer.toString();
	}

	public void save(Task task) throws Exception {
		OutputStream out = null;
		try {
			// Text must already be loaded before this call, because opening the stream empties the
			// file that getText would otherwise read.
			out = new BufferedOutputStream(new FileOutputStream(getFile()));
			saveStream(task, out);
		} finally {
			StreamUtils.flushAndCloseQuietly(out);
		}
	}

	public void saveStream(Task task, OutputStream out) throws Exception {
		String contents = getText();
		OutputStreamWriter writer = new OutputStreamWriter(out, strings[0]);
		writer.write(contents);
		// The writer is flushed but not closed, so out stays open for the base class and for save.
		writer.flush();

		super.saveStream(task, out);
	}

	public void close() {
		super.close();
		// The next getText reads the file again.
		text = null;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		// On failure the error is logged with the file path and rethrown as a WrappedException,
		// and text stays null.
		if (text == null) {
			try {
				readFile(getFile());
			} catch (Exception exception) {
				log.error(strings[1] + getFile().getAbsolutePath(), exception);
				throw new WrappedException(exception);
			}
		}

		return text;
	}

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
            z[0] = (char) (z[0] ^ 0x5f);
        }

        return z;
    }
    /**
     * Each character is XORed in place with one of five fixed keys, chosen by its index modulo 5,
     * and the result is interned.
     */
    private static String decodeString(char[] o) {

        char[] i = o;
            for (int a = 0; (i = o) .length > a; a++) {

                switch (a % 5) {

                    case (0):
                        o[a] = ((char) (i[a] ^ 0x3b));
                        break;

                    case (1):
                        o[a] = ((char) (i[a] ^ 0x28));
                        break;

                    case (2):
                        o[a] = ((char) (i[a] ^ 0x49));
                        break;

                    case (3):
                        o[a] = ((char) (i[a] ^ 0x4f));
                        break;

                    default:
                        o[a] = ((char) (i[a] ^ 0x5f));
                }
        }

        return new String(o).intern();
    }
}
