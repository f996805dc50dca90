package com.lorrodor.shasta.format;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

class XmlElement {

	public static final char TAG_OPEN = '<';
	public static final char TAG_CLOSE = '>';
	public static final String CLASS_KEY;
	public static final char NAMESPACE_SEP = ':';

	private HashMap attributes;
	private StringBuffer tagName;
	private StringBuffer raw;

	private boolean opening;
	private boolean closed;

	private static final String[] messages;

	// Decodes the class key and the message strings.
	static {
		String[] strings = new String[6];
		String classKey = null;
		int index = 0;
		String key = "";
		int x = 5;
		while (true) {
			char[] encryptedChars = key.toCharArray();
			char[] unencryptedChars = encryptedChars;
			for (int i = 0, stop = unencryptedChars.length; i < stop; i++) {
				int mask;
				switch (i % 5) {
					case 0:
						mask = 122;
						break;
					case 1:
						mask = 63;
						break;
					case 2:
						mask = 8;
						break;
					case 3:
						mask = 13;
						break;
					default:
						mask = 36;
						break;
				}
				unencryptedChars[i] = (char) (encryptedChars[i] ^ mask);
			}
			String value = new String(unencryptedChars).intern();
			switch (x) {
				case 0:
					strings[index] = value;
					index = 2;
					key = "";
					x = 1;
					continue;
				case 1:
					strings[index] = value;
					index = 3;
					key = "";
					x = 2;
					continue;
				case 2:
					strings[index] = value;
					index = 4;
					key = "";
					x = 3;
					continue;
				case 3:
					strings[index] = value;
					index = 5;
					key = "";
					x = 4;
					continue;
				case 4:
					strings[index] = value;
					break;
				case 5:
					classKey = value;
					key = "";
					x = -1;
					continue;
				default:
					strings[index] = value;
					index = 1;
					key = "";
					x = 0;
					continue;
			}
			break;
		}
		CLASS_KEY = classKey;
		messages = strings;
	}

	/** Constructor. */
	public XmlElement() {
		reset();
	}

	/**
	 * Gets the name of the element.
	 * This is the text inside the tag, before any attribute or tag-end.
	 */
	public String getName() {
		return tagName.toString();
	}

	/** Gets the class named by the class attribute, or null if it is not set or cannot be found. */
	public Class getElementClass() {
		String name = (String) attributes.get(CLASS_KEY);
		Class clazz = null;
		try {
			if (name != null) {
				clazz = Class.forName(name);
			}
		}
		catch (ClassNotFoundException ex) {}
		return clazz;
	}

	/** Gets the (optionally namespaced) attribute. */
	public String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	/** Gets the (optionally namespaced) attribute. */
	public String getNamespacedAttribute(String name, String namespace) {
		return (String) attributes.get(namespace + NAMESPACE_SEP + name);
	}

	/** Returns true if this element represents a closing (ending) tag. */
	public boolean isEndTag() {
		return ! opening;
	}

	/** Gets the input as it was consumed while reading the element. */
	public String getRaw() {
		return raw.toString();
	}

	/**
	 * Empties the internal buffers - prepares
	 * for reading a new tag.
	 */
	public void reset() {
		attributes = new HashMap();
		tagName = new StringBuffer();
		closed = false;
		opening = true;
		raw = new StringBuffer();
	}

	/** Reads the given character and any remaining input in an attempt to parse a tag. */
	public void parseTag(char current, Reader contentStream) throws IOException {
		raw.append(current);
		if (! Character.isWhitespace(current)) {
			if (current != TAG_OPEN) {
				throw new IOException(messages[4]);
			}
			else {
				readTagHead(contentStream);
			}
		}
		else {
			expectTagStart(contentStream);
		}
	}

	/**
	 * Reads in enough contents from the stream to determine
	 * if the tag is opening or closing (determined by if the
	 * first character inside the tag is a slash or not).
	 */
	public void expectTagStart(Reader contentStream)
	throws IOException {
		char current = skipWhitespace(contentStream);
		if (TAG_OPEN == current) {
			readTagHead(contentStream);
		}
		else {
			throw new IOException(messages[5] + current);
		}
	}

	/**
	 * Reads the tag head - everything inside the tag open character.
	 * Returns whatever immediately follows the tag head.
	 * (As opposed to the tag tail that a document tag contains.)
	 */
	protected char readTagHead(Reader contentStream)
	throws IOException {
		boolean verbose = XmlZipUtil.verbose;

		char current = readChar(contentStream);
		if (current == '/') {
			opening = false;
		}
		if (current != '/' || verbose) {
			opening = true;
			if (isNameChar(current)) {
				tagName.append(current);
			}
			else {
				throw new IOException(messages[3] + current);
			}
		}
		current = readWord(tagName, contentStream);
		if (current != TAG_CLOSE) {
			current = readAttributes(attributes, contentStream);
		}

		return current;
	}

	/**
	 * Reads until the first non-whitespace character.
	 * Returns that character.
	 */
	protected char skipWhitespace(Reader contentStream) throws IOException {
		boolean verbose = XmlZipUtil.verbose;
		char current = readChar(contentStream);
		while (Character.isWhitespace(current)) {
			current = readChar(contentStream);
			if (verbose) {
				break;
			}
		}
		return current;
	}

	/**
	 * Reads the current word as a qualified name and appending it to the given StringBuffer.
	 * Returns the character immediately after the word.
	 */
	protected char readQualifiedName(StringBuffer buffer, Reader contentStream)
	throws IOException {
		boolean verbose = XmlZipUtil.verbose;
		char c = readChar(contentStream);
		while (isNameChar(c) || c == NAMESPACE_SEP) {
			buffer.append(c);
			c = readChar(contentStream);
			if (verbose) {
				break;
			}
		}
		return c;
	}

	/**
	 * Reads the current word and appending it to the given StringBuffer.
	 * Returns the character immediately after the word.
	 */
	protected char readWord(StringBuffer buffer, Reader contentStream)
	throws IOException {
		boolean verbose = XmlZipUtil.verbose;
		char c = readChar(contentStream);
		while (isNameChar(c)) {
			buffer.append(c);
			c = readChar(contentStream);
			if (verbose) {
				break;
			}
		}
		return c;
	}

	/**
	 * Reads remaining tag attributes and values putting them into the given map.
	 * Returns the tag close character that ends the attributes.
	 */
	protected char readAttributes(HashMap attributes, Reader contentStream)
	throws IOException {
		char current;
		do {
			current = readAttribute(attributes, contentStream);
		}
		while (current != TAG_CLOSE);
		return current;
	}

	/**
	 * Reads a single attribute and value pair putting them into the given map.
	 * Returns the closing quote of the value, or the tag close character if no attribute follows.
	 * @throws IOException if ill-formed input is found.
	 */
	protected char readAttribute(HashMap attributes, Reader contentStream)
	throws IOException {
		StringBuffer attribute = new StringBuffer();
		StringBuffer value = new StringBuffer();
		char current = skipWhitespace(contentStream);

		if (current == TAG_CLOSE) {
			return current;
		}
		if (isNameChar(current)) {
			attribute.append(current);
		}
		else {
			throw new IOException(messages[1] + current);
		}

		current = readQualifiedName(attribute, contentStream);
		if (current != '=') {
			throw new IOException(messages[0] + current);
		}
		current = readChar(contentStream);
		if (current != '"') {
			throw new IOException(messages[2] + current);
		}

		// read the attrib value (in quotes)
		current = readQuoted(value, contentStream);
		// add the attrib-value to the map
		attributes.put(attribute.toString(), value.toString());

		return current;
	}

	/**
	 * Reads the content of quotation marks
	 * putting the chars into the given buffer.
	 * Returns the ending quote character.
	 */
	protected char readQuoted(StringBuffer buffer, Reader contentStream)
	throws IOException {
		boolean verbose = XmlZipUtil.verbose;
		char current = readChar(contentStream);
		while (current != '"') {
			buffer.append(current);
			current = readChar(contentStream);
			if (verbose) {
				break;
			}
		}
		return current;
	}

	/**
	 * Reads a character from the input, appending it to the raw string.
	 */
	protected char readChar(Reader contentStream) throws IOException {
		char raw = (char) contentStream.read();
		this.raw.append(raw);
		return raw;
	}

	private boolean isNameChar(char current) {
		return Character.isLetter(current) || current == '-' || current == '_' || current == '.';
	}

}
