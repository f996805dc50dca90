package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;

/**
 * First, read&parse next Tag.
 * 		XmlTagParser tag = MarkupParser.nextTag( reader );
 * 
 * Use static class skip methods to:
 * 		skipElement() - use if you are in body of an opening bracket
 * 						(ie, you already did a readTag() and found
 * 						the tag is an opening bracket)
 * 		skipToTag() - use to skip to a specific opening tag
 * 
 * 		readTextInto() - use to read until next tag, puts into a
 * 			string buffer.
 * 
 */
class MarkupParser {
	private static final char EOF = (char) -1;

	private MarkupParser() {
	}

	public static XmlTagParser readTag(Reader reader) throws IOException {
		XmlTagParser t = new XmlTagParser();
		t.readTagStart(reader);
		return t;
	}

	public static void skipElement(String eName, Reader reader)
			throws IOException {
		XmlTagParser t = MarkupParser.nextTag(reader);
		boolean eEnd = false;
		while ((t != null) && !eEnd) {
			if (t != null) {
				if (t.getText().equals(eName)) {
					if (t.isEndTag()) {
						eEnd = true;
						continue;
					} else {
						// A nested opening tag with the same name is skipped recursively, so its
						// closing tag does not end the outer element.
						MarkupParser.skipElement(eName, reader);
						t = MarkupParser.nextTag(reader);
						continue;
					}
				}
			}
			t = MarkupParser.nextTag(reader);
		}
	}

	public static void skipToTag(String eName, Reader reader) throws IOException {
		boolean found = false;
		// Returns at the first tag named eName, or at end of stream when nextTag gives null.
		while (!found) {
			XmlTagParser t = MarkupParser.nextTag(reader);
			if (t != null && !t.getText().equals(eName)) {
				continue;
			}
			found = true;
		}
	}

	public static XmlTagParser readTextInto(StringBuffer sb, Reader reader)
			throws IOException {
		XmlTagParser t = new XmlTagParser();

		char c = (char) reader.read();
		while (!(c == '<' || c == EOF)) {
			sb.append(c);
			c = (char) reader.read();
		}
		// Text read before the end of stream stays in sb even though null is returned.
		if (c == EOF) {
			return null;
		}
		t.readTag(c, reader);
		return t;
	}

	public static XmlTagParser nextTag(Reader reader) throws IOException {
		XmlTagParser t = new XmlTagParser();

		char c = (char) reader.read();
		while (!(c == '<' || c == EOF)) {
			c = (char) reader.read();
		}
		if (c == EOF) {
			return null;
		}
		t.readTag(c, reader);
		return t;
	}

	public static String readText(String eName, Reader reader)
			throws IOException {
		char c = (char) reader.read();
		StringBuffer sb = new StringBuffer();
		XmlTagParser t = new XmlTagParser();
		while (!(c == '<' || c == EOF)) {
			sb.append(c);
			c = (char) reader.read();
		}
		if (c == EOF) {
			return null;
		}
		// The tag that ends the text is consumed and then discarded.
		t.readTag(c, reader);
		return sb.toString();
	}

	/**
	 * Copies text and nested tags into sb until the closing tag of eName
	 * or the end of the stream is reached.
	 */
	public static XmlTagParser readElement(String eName, StringBuffer sb,
			Reader reader) throws IOException {
		XmlTagParser t = new XmlTagParser();

		boolean eEnd = false;
		while (!eEnd) {
			char c = (char) reader.read();
			// One parser is reused across tags, so it is reset before each one.
			t.reset();
			while (!(c == '<' || c == EOF)) {
				sb.append(c);
				c = (char) reader.read();
			}
			t.readTag(c, reader);
			if (t.isEndTag() && eName.equals(t.getText())) {
				eEnd = true;
				continue;
			}
			if (c == EOF) {
				eEnd = true;
				continue;
			}
			sb.append(t.getRawText());
		}
		return t;
	}
}
