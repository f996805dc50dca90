/*
 * Static helpers that scan a character Reader for tags and hand each tag to an XmlTagParser,
 * passing it the '<' already read. Every method consumes characters from the shared reader, so
 * callers must call them in document order. Each method stops when read() returns -1, which is
 * compared as END_OF_INPUT. Text before a tag is either discarded, collected into a caller buffer,
 * or returned.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;

class XmlReaderUtils {

    private XmlReaderUtils()
    {

    }

    public static XmlTagParser readElement(Reader reader)
            throws IOException {
        XmlTagParser xmlTagParser = new XmlTagParser();
        xmlTagParser.readTagStart(reader);
        return xmlTagParser;
    }

    /**
     * Consumes input up to the end tag that closes the current level of element. A nested start
     * tag with the same name recurses to skip its own matching end tag first. For example, after
     * <a> has been read, the input <a></a></a> recurses on the inner <a>, returns at the first
     * </a> and stops at the second. It also returns at end of input.
     */
    public static void skipElement(String element, Reader reader)
            throws IOException {
        boolean foundTarget = false;
        XmlTagParser parser = readNextTag(reader);
        while (parser != null && !foundTarget) {
            if (parser != null && parser.getText().equals(element)) {
                if (parser.isEndTag()) {
                    foundTarget = true;
                } else {
                    skipElement(element, reader);
                    parser = readNextTag(reader);
                }
            } else {
                parser = readNextTag(reader);
            }
        }
    }

    /**
     * Stops after the first tag whose text equals element, start or end alike, or at end of input.
     */
    public static void skipToTag(String element, Reader reader)
            throws IOException {
        boolean foundTarget = false;
        while (!foundTarget) {
            XmlTagParser parser = readNextTag(reader);
            if (parser == null || parser.getText().equals(element)) {
                foundTarget = true;
                break;
            }
        }
    }

    /**
     * Appends the text before the next tag to the caller's buffer. Returns the parser for that
     * tag, or null at end of input after the remaining text has been appended.
     */
    public static XmlTagParser readTextUntilTag(StringBuffer content, Reader reader) throws IOException {
        char nextChar = (char)reader.read();
        while (nextChar != '<' && nextChar != END_OF_INPUT) {
            content.append(nextChar);
            nextChar = (char)reader.read();
        }
        if (nextChar == END_OF_INPUT)
            return null;
        XmlTagParser parser = new XmlTagParser();
        parser.readTag(nextChar, reader);
        return parser;
    }

    /**
     * Discards all text up to the next tag.
     */
    public static XmlTagParser readNextTag(Reader reader) throws IOException {
        char nextChar = (char)reader.read();
        while (nextChar != '<' && nextChar != END_OF_INPUT) {
            nextChar = (char)reader.read();
        }
        if (nextChar == END_OF_INPUT)
            return null;
        XmlTagParser parser = new XmlTagParser();
        parser.readTag(nextChar, reader);
        return parser;
    }

    /**
     * Reads the text up to the next tag, consumes that tag and returns the text,
     * or null at end of input.
     */
    public static String readTextContent(String element, Reader reader) throws IOException {
        // The tag that follows the text is read and discarded. When end of input is reached first,
        // the text read so far is dropped and null is returned.
        char nextChar = (char)reader.read();
        StringBuffer content = new StringBuffer();
        XmlTagParser parser = new XmlTagParser();
        while (nextChar != '<' && nextChar != END_OF_INPUT) {
            content.append(nextChar);
            nextChar = (char)reader.read();
        }
        if (nextChar == END_OF_INPUT)
            return null;
        parser.readTag(nextChar, reader);
        return content.toString();
    }

    /**
     * This method will read any nested elements but will be content agnostic.  Thus it will pick up
     * and <.../> in as content. Stops at the end tag of the element or at end of input.
     *
     * @param element
     * @param reader
     * @param content
     * @throws IOException
     */
    public static XmlTagParser readUntilEndTag(String element, StringBuffer content, Reader reader) throws
            IOException {
        // The parser is reset and reused for each tag. Non-matching tags are appended back as raw
        // text, so nested markup stays in content. The end-tag test runs before the end-of-input
        // test, and the returned parser holds the last tag read.
        XmlTagParser parser = new XmlTagParser();
        boolean foundEndTag = false;
        while (!foundEndTag) {
            char nextChar = (char)reader.read();
            parser.reset();
            while (nextChar != '<' && nextChar != END_OF_INPUT) {
                content.append(nextChar);
                nextChar = (char)reader.read();
            }
            parser.readTag(nextChar, reader);
            if (parser.isEndTag() && element.equals(parser.getText())) {
                break;
            }
            if (nextChar == END_OF_INPUT) {
                break;
            }
            content.append(parser.getRawText());
        }
        return parser;
    }

    private static final char END_OF_INPUT = (char)-1; // read() returns -1 at end of input, which casts to this char.
}
