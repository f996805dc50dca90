/*
 * Keeps a whole file's text in memory as one String, set by setText or by loading a stream, and
 * otherwise read from the backing file when getText is first called. readText decodes with a
 * charset named in the string table and rejoins the lines with a separator taken from a system
 * property, so every line, including the last, ends with that separator. saveStream encodes the
 * text with the same charset, and close drops the text so it is read again on demand.
 */
package com.lorrodor.shasta.archive2;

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
import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentType;

/**
 * A simple document that wraps the contents of a text file.
 */
public final class TextFileType extends AbstractDocument2 {

    /**
     * Assigned in the static initializer, after the message strings it logs with exist.
     */
    private static Logger logger;

    /**
     * Hold the entire text contents in memory.  Load on-demand from the backing file.
     */
    private String text = null;

    public TextFileType() {
    }

    public DocumentType getType() {
        return SwfFileType.instance;
    }


    /**
     * Equal only for the same class with equal text; getText may read the backing file for either
     * document.
     */
    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) return true;
        if (obj == null) return false;
        if (obj.getClass() != this.getClass()) return false;
        final TextFileType b = (TextFileType) obj;
        return this.getText().equals(b.getText());
    }

    @Override
    public Object clone() {
        return (TextFileType) super.clone();
    }

    /**
     * Before moving to a different file while the old one exists, loads the text from the old
     * file; otherwise a later getText would read the new file.
     */
    @Override
    public void setFile(File file) {
        final File F1 = this.getFile();
        if (F1 != null && !F1.equals(file) && F1.exists()) {
            this.getText();
        }

        super.setFile(file);
    }

    @Override
    public void loadFile(com.lorrodor.shasta.compat.Task job, File file) throws Exception {
        super.loadFile(job, file);
        loadFile(file);
    }

    @Override
    public void loadStream(com.lorrodor.shasta.compat.Task job, InputStream stream) throws Exception {
        super.loadStream(job, stream);
        readText(stream);
    }

    private void loadFile(File file) throws Exception {
        InputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(file));
            readText(stream);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    /**
     * readLine removes each line terminator, and the separator is appended after every line. For
     * example, "a\r\nb" becomes "a" + eol + "b" + eol, and an empty stream gives an empty string.
     */
    private void readText(final InputStream stream) throws Exception {
        final StringBuffer b = new StringBuffer();
        final String eol = System.getProperty(strings[1]);

        final BufferedReader r = new BufferedReader(new InputStreamReader(stream, strings[0]));
        String line;

        do {
            line = r.readLine();
            if (line != null) {
                b.append(line);
                b.append(eol);
            } else {
                break;
            }
        } while (true);

        this.text = b.toString();
    }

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
     * Flushes the writer but does not close it, so the underlying stream stays open for
     * super.saveStream and for the caller.
     */
    @Override
    public void saveStream(com.lorrodor.shasta.compat.Task job, OutputStream stream) throws Exception {
        final String t = this.getText();

        final OutputStreamWriter w = new OutputStreamWriter(stream, strings[0]);
        w.write(t);
        w.flush();

        super.saveStream(job, stream);
    }

    /**
     * Dropping the text makes the next getText read the file again.
     */
    @Override
    public void close() {
        super.close();

        this.text = null;
    }

    /**
     * Passing null makes the next getText read the backing file.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Reads the file only while text is null; a failure is logged and rethrown inside a
     * WrappedException.
     */
    public String getText() {
        if (this.text == null) {
            try {
                loadFile(this.getFile());
            } catch (Exception e) {
                logger.error(strings[2] + this.getFile().getAbsolutePath(), e);
                throw new WrappedException(e);
            }
        }

        return this.text;
    }

    /**
     * Index 0 is the charset used by the reader and the writer, 1 is the system property holding
     * the line separator, and 2 is the prefix for read failure messages.
     */
    private static final String[] strings;

    static {
        // Each string and the logger name pass through toXorChars and then xorToString.
        String[] items = new String[3];
        items[0] = xorToString(toXorChars(""));
        items[1] = xorToString(toXorChars(""));
        items[2] = xorToString(toXorChars(""));

        strings = items;

        logger = LoggerFactory.getLogger(xorToString(toXorChars("")));
    }

    /**
     * A one-character literal has that character XORed with 'y' before xorToString applies its
     * keys.
     */
    private static char[] toXorChars(String original) {
        final char[] chars = original.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'y';
        }

        return chars;
    }

    /**
     * XORs each character in place with one of five keys, chosen by index mod 5, and interns the
     * result; index 5, for example, gives 0 and is XORed with '\002'.
     */
    private static String xorToString(char[] chars) {
        char[] chars_ = chars;
        for (int i = 0; i < chars_.length; i++) {
            switch (i % 5) {
                case 0:
                    chars_[i] ^= '\002';
                    break;

                case 1:
                    chars_[i] ^= '\037';
                    break;

                case 2:
                    chars_[i] ^= 'r';
                    break;

                case 3:
                    chars_[i] ^= ',';
                    break;

                default:
                    chars_[i] ^= 'y';
                    break;
            }
        }

        return (new String(chars_)).intern();
    }

}
