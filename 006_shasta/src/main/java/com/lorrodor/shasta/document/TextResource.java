/*
 * Keeps a text file's content as a string loaded on demand. getText reads the file when no text is
 * held, and readStream decodes it with the charset from the class's string table, ending each line
 * with a separator taken from a system property. exportStream writes the current text back in the
 * same charset, and importData sends it to the node's own file, which is the call SaveTask and
 * FileSaveTask make. setFile loads the text before the file changes, so the content survives the
 * switch.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.progress.Operation;
import com.lorrodor.shasta.util.DebugLog;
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

public class TextResource extends BaseDocument {
    private static Logger log;
    private String text;
    private static final String[] strings;

    // Encoding, property name and messages are stored masked and decoded at class load.
    static {
        final String[] decoded = new String[3];
        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        decoded[2] = decode(toChars(""));
        strings = decoded;
        log = DebugLog.getLogger(decode(toChars("")));
    }

    public TextResource() {
        this.text = null;
    }

    @Override
    public NodeType getType() {
        return AboutBox.INSTANCE;
    }

    @Override
    public boolean equals(final Object o) {
        if (super.equals(o)) {
            return true;
        }
        // For the same class, equality falls to the texts, and getText on either side may load it
        // from its file.
        if (o != null && o.getClass() == this.getClass()) {
            return this.getText().equals(((TextResource)o).getText());
        }
        return false;
    }

    @Override
    public Object clone() {
        return (TextResource)super.clone();
    }

    @Override
    public void setFile(final File file) {
        final File file2 = this.getFile();
        // getText is called only to load the old file's content into the text field before the
        // file reference changes; its result is discarded.
        if (file2 != null && !file2.equals(file) && file2.exists()) {
            this.getText();
        }
        super.setFile(file);
    }

    @Override
    public void exportFile(final Operation operation, final File file) throws Exception {
        // After the base class handles the file, its content is read into the text field.
        super.exportFile(operation, file);
        this.loadFile(file);
    }

    @Override
    public void importStream(final Operation operation, final InputStream inputStream) throws Exception {
        super.importStream(operation, inputStream);
        this.readStream(inputStream);
    }

    private void loadFile(final File file) throws Exception {
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            this.readStream(bufferedInputStream);
        }
        finally {
            // The input is closed in the finally block whether or not reading succeeds.
            StreamUtils.closeInput(bufferedInputStream);
        }
    }

    private void readStream(final InputStream inputStream) throws Exception {
        final boolean b = BaseDocument.toggleFlag;
        final StringBuffer sb = new StringBuffer();
        final String property = System.getProperty(TextResource.strings[1]);
        // The reader wraps the caller's stream and is not closed here; loadFile closes the
        // underlying stream.
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, TextResource.strings[0]));
        do {
            final String line = bufferedReader.readLine();
            if (line == null) {
                if (b) {
                    continue;
                }
                break;
            }
            // Every line gets the separator appended, so input "a\nb" with separator "\n" becomes
            // "a\nb\n"; the input's own line endings, whether \r\n or \n, are replaced, and an
            // empty stream gives a text with no characters.
            sb.append(line);
            sb.append(property);
        } while (!b);
        this.text = sb.toString();
    }

    @Override
    public void importData(final Operation operation) throws Exception {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(this.getFile()));
            this.exportStream(operation, bufferedOutputStream);
        }
        finally {
            StreamUtils.closeOutput(bufferedOutputStream);
        }
    }

    @Override
    public void exportStream(final Operation operation, final OutputStream outputStream) throws Exception {
        final String text = this.getText();
        final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, TextResource.strings[0]);
        // getText runs first, so text not yet loaded is read from the file before the writer is
        // made.
        outputStreamWriter.write(text);
        // The writer is flushed but not closed, leaving the stream open for the base class and for
        // importData's finally block.
        outputStreamWriter.flush();
        super.exportStream(operation, outputStream);
    }

    @Override
    public void clearState() {
        super.clearState();
        // With the text dropped, the next getText reloads it from the file.
        this.text = null;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public String getText() {
        // A null text, including one set through setText, triggers a load; a failure is logged
        // with the path and rethrown as WrappedException, leaving text null.
        if (this.text == null) {
            try {
                this.loadFile(this.getFile());
            }
            catch (Exception ex) {
                TextResource.log.error(TextResource.strings[2] + this.getFile().getAbsolutePath(), ex);
                throw new WrappedException(ex);
            }
        }
        return this.text;
    }

    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x64;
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
                    key = 93;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
