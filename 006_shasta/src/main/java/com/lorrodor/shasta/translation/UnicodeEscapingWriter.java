package com.lorrodor.shasta.translation;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * This class represents a writer that writes characters above 0xFF as
 * unicode escape sequences.
 */
class UnicodeEscapingWriter extends FilterWriter {

    /**
     * The default constructor.
     *
     * @param writer
     *            The underlying writer.
     */
    public UnicodeEscapingWriter(Writer writer) {
        super(writer);
    }

    /**
     * Writes a single character.
     *
     * @param character
     *            The character to write.
     * @throws IOException
     *             If writing fails.
     */
    public void writeChar(char character) throws IOException {
        char[] buffer = new char[1];
        buffer[0] = character;
        write(buffer, 0, 1);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {

        for (int i = 0; i < len; i++) {
            if (cbuf[off + i] > 255) {
                out.write('\\');
                out.write('u');
                String value = Integer.toHexString(cbuf[off + i]);
                StringBuffer buffer = new StringBuffer(value);
                buffer.reverse();
                // Pad to four hex digits.
                int newLength = 4 - buffer.length();
                for (int j = 0; j < newLength; j++) {
                    buffer.append('0');
                }
                for (int j = 0; j < 4; j++) {
                    out.write(buffer.charAt(3 - j));
                }
            } else {
                out.write(cbuf[off + i]);
            }
        }
    }

}
