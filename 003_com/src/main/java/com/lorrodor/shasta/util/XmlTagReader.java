package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Helpers for reading tags and text from a character stream.  This centralizes
 * the logic for things like finding start/end tags and reading text that exists
 * between tags.
 *
 */
class XmlTagReader {
    private static final char END_OF_INPUT = (char) -1;

    private XmlTagReader() {
    }

    /**
     * Parses an XML tag from a stream.
     * Leading whitespace is skipped; the first other char must be the
     * TAG_OPEN char.
     * @param reader
     * @return the XmlTag that was found
     * @throws IOException
     */
    public static XmlTag parse(Reader reader) throws IOException {
        XmlTag ret = new XmlTag();
        ret.parse(reader);
        return ret;
    }

    /**
     * Reads up to (and consumes) the end-tag for the specified tag.  If we read
     * another start tag of the same name before reaching a closing tag, we
     * recurse.
     * @param name
     * @param reader
     * @throws IOException
     */
    public static void skipToEndTag(String name, Reader reader) throws IOException {
        int flag = DebugLog.flag;
        XmlTag tag = readNextTag(reader);
        boolean done = false;
        while (tag != null && !done) {
            if (tag != null && tag.getName().equals(name)) {
                if (tag.isEndTag()) {
                    done = true;
                    if (flag == 0) {
                        continue;
                    }
                }
                skipToEndTag(name, reader);
                tag = readNextTag(reader);
                if (flag == 0) {
                    continue;
                }
            }
            tag = readNextTag(reader);
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Reads up to (and consumes) the first tag of the specified name.
     * @param name
     * @param reader
     * @throws IOException
     */
    public static void skipToStartTag(String name, Reader reader) throws IOException {
        boolean done = false;
        while (!done) {
            XmlTag tag = readNextTag(reader);
            if (tag == null || tag.getName().equals(name)) {
                done = true;
            }
        }
    }

    /**
     * Reads the text on the stream before returning the next tag found on
     * the stream (if any).
     * @param text a buffer that will contain any text found on the stream
     * @param reader
     * @return the next xml tag on the stream, or null if EOF is reached
     * @throws IOException
     */
    public static XmlTag readTextAndTag(StringBuffer text, Reader reader) throws IOException {
        int flag = DebugLog.flag;
        XmlTag tag = new XmlTag();
        char next = (char) reader.read();
        while (flag == 0 && next != XmlTag.TAG_OPEN && next != END_OF_INPUT) {
            text.append(next);
            next = (char) reader.read();
        }
        if (next == END_OF_INPUT) {
            return null;
        }
        tag.parseStart(next, reader);
        return tag;
    }

    /**
     * Skips any text and returns the next tag found on the stream.
     * @param reader
     * @return the next tag found on the stream or null
     * @throws IOException
     */
    public static XmlTag readNextTag(Reader reader) throws IOException {
        int flag = DebugLog.flag;
        XmlTag tag = new XmlTag();
        char next = (char) reader.read();
        while (flag == 0 && next != XmlTag.TAG_OPEN && next != END_OF_INPUT) {
            next = (char) reader.read();
        }
        if (next == END_OF_INPUT) {
            return null;
        }
        tag.parseStart(next, reader);
        return tag;
    }

    /**
     * Returns all the text found on the stream before the next tag, which is
     * consumed.  Returns null if the end of the stream is reached first.
     * @param firstChar
     * @param reader
     * @return the text before the next tag, or null at the end of the stream
     * @throws IOException
     */
    public static String readText(String firstChar, Reader reader) throws IOException {
        int flag = DebugLog.flag;
        char next = (char) reader.read();
        StringBuffer ret = new StringBuffer();
        XmlTag tag = new XmlTag();
        while (flag == 0 && next != XmlTag.TAG_OPEN && next != END_OF_INPUT) {
            ret.append(next);
            next = (char) reader.read();
        }
        if (next == END_OF_INPUT) {
            return null;
        }
        tag.parseStart(next, reader);
        return ret.toString();
    }

    /**
     * Collects everything up to the end tag of the given name into the buffer,
     * including the raw text of any other tags on the way.
     * @param tagName
     * @param text
     * @param reader
     * @return the last tag read
     * @throws IOException
     */
    public static XmlTag readElementText(String tagName, StringBuffer text, Reader reader) throws IOException {
        int flag = DebugLog.flag;
        XmlTag tag = new XmlTag();
        boolean done = false;
        while(!done) {
            char next = (char) reader.read();
            if (flag != 0) {
                return tag;
            }
            for (tag.reset(); next != XmlTag.TAG_OPEN && next != END_OF_INPUT; next = (char) reader.read()) {
                text.append(next);
            }
            tag.parseStart(next, reader);
            if (!(!tag.isEndTag() || !tagName.equals(tag.getName())) || next == END_OF_INPUT) {
                done = true;
            }
            else {
                text.append(tag.getRawText());
            }
        }
        return tag;
    }
}
