package com.lorrodor.shasta.format;

import java.io.IOException;
import java.io.Reader;

class XmlReader {

	/** Character indicating in a read stream that the end of input has been reached. */
	private static final char END_OF_INPUT = (char) -1;

	/** Private constructor - this class is intended to be used statically, not as an instance. */
	private XmlReader() {}

	/** Reads the first element in the input. */
	public static XmlElement readElement(Reader contentStream) throws IOException {
		XmlElement element = new XmlElement();
		// read first tag in the input stream as the root element
		element.expectTagStart(contentStream);
		return element;
	}

	/**
	 * Skips the contents of the specified element, including any child elements.
	 */
	public static void skipElement(String name, Reader contentStream)
	throws IOException {
		boolean done = false;
		XmlElement element = readNextElement(contentStream);
		while (element != null && ! done) {
			// skip over any child elements.
			if (element != null && element.getName().equals(name)) {
				if (element.isEndTag()) {
					done = true;
				}
				else {
					skipElement(name, contentStream);
					element = readNextElement(contentStream);
				}
			}
			else {
				element = readNextElement(contentStream);
			}
		}
	}

	/**
	 * Skips all text and elements up to and including the first element with the given name.
	 */
	public static void skipToElement(String name, Reader contentStream)
	throws IOException {
		boolean done = false;
		while (! done) {
			XmlElement current = readNextElement(contentStream);
			if (current == null || current.getName().equals(name)) {
				done = true;
			}
		}
	}

	/**
	 * Reads past text to find and return (but not process) the element contained within.
	 * @return Returns the parsed element, or null on end of stream (no element found).
	 */
	public static XmlElement readTextAndElement(StringBuffer characters, Reader contentStream)
	throws IOException {
		XmlElement e = new XmlElement();
		char current = (char) contentStream.read();
		while (current != XmlElement.TAG_OPEN && current != END_OF_INPUT) {
			characters.append(current);
			current = (char) contentStream.read();
		}
		if (current != END_OF_INPUT) {
			e.parseTag(current, contentStream);
		}
		else {
			e = null;
		}
		return e;
	}

	/**
	 * Reads (without processing) the next element in the stream.
	 * Whitespace is always skipped.
	 * @return Returns the parsed element, or null on end of stream (no element found).
	 */
	public static XmlElement readNextElement(Reader contentStream)
	throws IOException {
		XmlElement e = new XmlElement();
		char current = (char) contentStream.read();
		while (current != XmlElement.TAG_OPEN && current != END_OF_INPUT) {
			current = (char) contentStream.read();
		}
		if (current != END_OF_INPUT) {
			e.parseTag(current, contentStream);
		}
		else {
			e = null;
		}
		return e;
	}

	/**
	 * Scans for and returns the text content of the current element up until the next tag.
	 * @return Returns the read string, or null if the end of stream was reached before finding a tag.
	 */
	public static String readText(String name, Reader contentStream)
	throws IOException {
		char current = (char) contentStream.read();
		StringBuffer characters = new StringBuffer();
		XmlElement e = new XmlElement(); // Element just used for parsing any sub-elements
		while (current != XmlElement.TAG_OPEN && current != END_OF_INPUT) {
			characters.append(current);
			current = (char) contentStream.read();
		}
		if (current != END_OF_INPUT) {
			e.parseTag(current, contentStream);
		}
		else {
			return null;
		}
		return characters.toString();
	}

	/**
	 * Appends the content of the current element to the given buffer up until the closing tag with the given name.
	 * @return Returns the closing tag element.
	 * @throws IOException if the end of stream is reached before finding the closing tag.
	 */
	public static XmlElement readContentUntil(String tagName, StringBuffer characters, Reader contentStream)
	throws IOException {
		XmlElement e = new XmlElement(); // Element just used for detecting when we find the closing tag
		char current;
		boolean finished = false;
		while (! finished) {
			current = (char) contentStream.read();
			e.reset();
			while (current != XmlElement.TAG_OPEN && current != END_OF_INPUT) {
				characters.append(current);
				current = (char) contentStream.read();
			}
			// at the end of input parsing fails with an IOException
			e.parseTag(current, contentStream);
			if (e.isEndTag() && tagName.equals(e.getName())) {
				finished = true;
			}
			else {
				characters.append(e.getRaw());
			}
		}
		return e;
	}

}
