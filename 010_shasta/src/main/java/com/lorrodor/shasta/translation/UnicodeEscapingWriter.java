/*
 * Writer filter that passes characters up to 0xFF through unchanged and replaces every higher
 * character with a backslash-u escape of four lowercase hex digits.
 */
package com.lorrodor.shasta.translation;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

class UnicodeEscapingWriter extends FilterWriter {

	public UnicodeEscapingWriter(Writer out) {
		super(out);
	}

	/**
	 * Sends one char through the escaping write below.
	 */
	public void writeChar(char c) throws IOException {
		char[] buf = new char[1];
		buf[0] = c;
		write(buf, 0, 1);
	}

	@Override
	public void write(char[] buf, int bufIndex, int len) throws IOException {
		for (int ii = 0; ii < len; ii++) {
			char ch = buf[bufIndex + ii];
			if (ch > 0x00FF) {
				// characters outside Latin-1 are written as \\uXXXX escapes
				out.write('\\');
				out.write('u');
				// Padding works on the reversed digits. For example, 0x3A9 gives 3a9, reversed to
				// 9a3, padded to 9a30, then written backwards as 03a9.
				String toBase = Integer.toHexString(ch);
				StringBuffer buffer = new StringBuffer(toBase);
				buffer.reverse();
				int differnceLength = 4 - buffer.length();
				for (int cc = 0; cc < differnceLength; cc++) {
					buffer.append('0');
				}
				for (int cc = 0; cc < 4; cc++) {
					out.write(buffer.charAt(3 - cc));
				}
			} else {
				out.write(ch);
			}
		}
	}

}
