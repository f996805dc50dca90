package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;

class XmlTagReader {
    private final static char EOF = (char) -1;

    private XmlTagReader() {
    }

    /**
     * Parses a tag from the specfied reader. The XmlTag.expectTagStart method
     * is called to pull out the end/start name and any attributes.
     *
     * @param reader The reader to read from.
     * @return the parse tag or null.
     */
    public static XmlTag readTag(Reader reader) throws IOException {
        XmlTag tag = new XmlTag();
        tag.expectTagStart(reader);

        return tag;
    }

    /**
     * Skips elements in the XML. <element ...> and </element> pairs are ignored.
     *
     * @param name   The name of the element to skip.
     * @param reader The reader to read from.
     */
    public static void skipElement(String name, Reader reader) throws IOException {
        int stopFlag = AppLogs.stopRequested;
        boolean stop = false;

        // Parse the start tag
        XmlTag tag = readNextTag(reader);
        while (tag != null && !stop) {
            if (tag != null && tag.getName().equals(name)) {
                if (tag.isEndTag()) {
                    stop = true;
                    if (stopFlag == 0) {
                        continue;
                    }
                }

                // A nested element with the same name: skip it first
                skipElement(name, reader);

                // Parse the start tag
                tag = readNextTag(reader);
                if (stopFlag == 0) {
                    continue;
                }
            }

            tag = readNextTag(reader);

            if (stopFlag != 0) {
                break;
            }
        }
    }

    /**
     * Skip elements in the XML. Ignore all children elements.
     *
     * @param name   The name of the tag to stop at.
     * @param reader The reader to read from.
     */
    public static void skipToTag(String name, Reader reader) throws IOException {
        boolean stop = false;

        XmlTag tag = null;

        // Read tags until the named one or the end of the input
        while (!stop) {
            tag = readNextTag(reader);
            if (tag == null || tag.getName().equals(name)) {
                stop = true;
            }
        }
    }

    /**
     * Reads text from an XML element. The input tag must be the next one to read and should be the beginning of the tag.
     *
     * @param buffer A buffer where the text is appended.
     * @param reader The XML reader.
     * @return The first tag read after the text. (Usually the next start or end tag.) *
     */
    public static XmlTag readTextTag(StringBuffer buffer, Reader reader) throws IOException {
        int stopFlag = AppLogs.stopRequested;
        char c;
        XmlTag tag = new XmlTag();

        // Parse the start
        c = (char) reader.read();

        // Gather the raw text
        while (c != XmlTag.TAG_OPEN && c != EOF) {
            if (stopFlag != 0) {
                break;
            }

            buffer.append(c);
            c = (char) reader.read();
        }

        if (c == EOF) {
            return null;
        }

        tag.parseStart(c, reader);

        return tag;
    }

    /**
     * Reads up to the first start/stop tag.
     *
     * @param reader The reader object.
     * @return The loaded tag or null.
     */
    public static XmlTag readNextTag(Reader reader) throws IOException {
        int stopFlag = AppLogs.stopRequested;
        XmlTag tag = new XmlTag();
        char c;

        // Parse the start
        c = (char) reader.read();

        // Gather the raw text
        while (c != XmlTag.TAG_OPEN && c != EOF) {
            if (stopFlag != 0) {
                break;
            }

            c = (char) reader.read();
        }

        if (c == EOF) {
            return null;
        }

        tag.parseStart(c, reader);

        return tag;
    }

    /**
     * Gather text until the next XML tag is read.
     *
     * @param reader The reader object.
     * @return The gathered text.
     */
    public static String readText(String thisTag, Reader reader)
            throws IOException {
        int stopFlag = AppLogs.stopRequested;
        char c = (char) reader.read();
        StringBuffer text = new StringBuffer();
        XmlTag tag = new XmlTag();

        // Gather the raw text
        while (c != XmlTag.TAG_OPEN && c != EOF) {
            if (stopFlag != 0) {
                break;
            }

            text.append(c);
            c = (char) reader.read();
        }

        if (c == EOF) {
            return null;
        }

        tag.parseStart(c, reader);

        return text.toString();
    }

    /**
     * Read XML up until the end tag is found. Any children tags are converted back to their original text.
     *
     * @param endTag The name of the end tag to stop reading at.
     * @param buffer Additional text is added to the buffer.
     * @param reader The reader to read from.
     * @return The end tag that stopped the skipping process.
     */
    public static XmlTag readUntilEnd(String endTag, StringBuffer buffer, Reader reader) throws IOException {
        int stopFlag = AppLogs.stopRequested;
        XmlTag tag = new XmlTag();
        boolean stop = false;

        char c;

        while (!stop) {
            // Read the first character after the previous tag
            c = (char) reader.read();

            if (stopFlag != 0) {
                return tag;
            }

            tag.reset();

            // Gather the raw text
            while (c != XmlTag.TAG_OPEN && c != EOF) {
                buffer.append(c);
                c = (char) reader.read();
            }

            tag.parseStart(c, reader);

            // We just read the closing tag of the main section
            if (tag.isEndTag() && endTag.equals(tag.getName())) {
                stop = true;
                continue;
            }

            // Add the raw text
            String rawText = tag.getRawText();
            buffer.append(rawText);
        }

        return tag;
    }
}
