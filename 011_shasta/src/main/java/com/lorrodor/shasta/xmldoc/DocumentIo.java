/*
 * Reads and writes a JDOM document framed by header and trailer text built from the class's
 * decoded string constants. writeDocument emits a header carrying the holder's title, the
 * formatted document, optional space padding and a trailer. readDocument scans a byte stream tag
 * by tag and parses captured bytes into a DocumentHolder whenever a tag matches a fixed prefix.
 * findAfterInstruction locates the element after a matching processing instruction, and
 * detectEncoding picks a charset name from leading bytes.
 */
package com.lorrodor.shasta.xmldoc;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

import com.lorrodor.shasta.markup.XmlUtil;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.ProcessingInstruction;

public class DocumentIo implements com.lorrodor.shasta.metadata.XmlConstants {
    private static final int STATE_TAG = 2;
    private static final int STATE_START = 1;
    /**
     * Decoded once at class load. Index 0 is the output charset and detectEncoding's default,
     * index 3 is the key shared by the title attribute and findAfterInstruction, and index 9 is
     * the prefix isXmlStart compares against.
     */
    private static String[] strings = new String[] {
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
        decodeChars("".toCharArray()),
    };

    /**
     * Uses the charset named by strings[0]. The writer is flushed but never closed, so the caller
     * still owns output and must close it.
     */
    public static void writeDocument(OutputStream output,
            DocumentHolder docItem, int padding, boolean prettyPrint)
            throws IOException {
        Writer writer = new BufferedWriter(new OutputStreamWriter(output,
                strings[0]));
        StringBuffer owner = new StringBuffer();
        owner.append(strings[6]);
        owner.append(strings[8]);
        owner.append(" ");
        String str = owner.toString();
        writer.write(str);
        XmlUtil.writeWrapped(writer, strings[4], "");
        writer.write(" ");
        XmlUtil.writeWrapped(writer, strings[3], docItem.getTitle());
        writer.write(strings[7]);
        XmlUtil.writeDocumentFormatted(docItem.getDocument(), writer, true,
                true, prettyPrint, null);
        // Positive padding is raised to at least 4096 spaces, with a newline after the spaces at i
        // = 0, 100, and so on. For example, padding 10 writes 4096 spaces and 41 newlines, plus
        // one more after the loop. Zero or negative padding writes nothing here.
        if (padding > 0) {
            if (padding < 4096) {
                padding = 4096;
            }
            for (int i = 0; i < padding; i++) {
                writer.write(' ');
                if (i % 100 == 0) {
                    writer.write("\n");
                }
            }
            writer.write("\n");
        }
        writer.write(str);
        if (padding > 0) {
            XmlUtil.writeWrapped(writer, strings[5], "");
        } else {
            XmlUtil.writeWrapped(writer, strings[5], "");
        }
        writer.write(strings[7]);
        writer.flush();
    }

    /**
     * Returns the element that follows a processing instruction whose strings[3] pseudo-attribute
     * equals id, or null. The outer loop keeps the same iterator after a hit, so if several
     * instructions match, the element after the last one is returned. id must be non-null once any
     * instruction is present, since id.equals is called on it.
     */
    public static Element findAfterInstruction(Element parentElem, String id) {
        Element nextElem = null;
        for (Iterator iter = parentElem.getContent().iterator(); iter.hasNext();) {
            Object next = iter.next();
            if (next instanceof ProcessingInstruction) {
                String value = ((ProcessingInstruction) next).getPseudoAttributeValue(strings[3]);
                if (id.equals(value)) {
                    while (iter.hasNext()) {
                        next = iter.next();
                        if (next instanceof Element) {
                            nextElem = (Element) next;
                            break;
                        }
                    }
                }
            }
        }
        return nextElem;
    }

    /**
     * Returns null if no tag matches the prefix. With sequence zero, the first match only creates
     * the holder and buffer; the byte was written before docOut existed, so capture starts just
     * after that tag's '>'. A holder seen at only one match therefore has no document.
     */
    public static DocumentHolder readDocument(InputStream xmlStream,
            String encoding) throws IOException {
        int counter = DocumentRecord.sequence;
        short state = STATE_START;
        ByteArrayOutputStream tagOut = new ByteArrayOutputStream();
        DocumentHolder docItem = null;
        ByteArrayOutputStream docOut = null;
        int ch = -1;
        // Scans tag by tag: the first matching tag starts capturing bytes,
        // each later matching tag parses what has been captured so far
        while ((ch = xmlStream.read()) > -1) {
            if (docOut != null) {
                docOut.write(ch);
            }
            switch (state) {
                case STATE_START:
                    switch (ch) {
                        case '<':
                            state = STATE_TAG;
                            tagOut.reset();
                            tagOut.write(ch);
                            break;
                    }
                    if (counter == 0) {
                        break;
                    }
                    // falls through
                case STATE_TAG:
                    // In TAG every byte is appended, so after '>' the buffer also collects the
                    // following text until the next '<' resets it to just '<'.
                    tagOut.write(ch);
                    switch (ch) {
                        case '<':
                            state = STATE_TAG;
                            tagOut.reset();
                            tagOut.write(ch);
                            if (counter == 0) {
                                break;
                            }
                            // falls through
                        case '>':
                            if (isXmlStart(tagOut.toByteArray())) {
                                if (docItem == null) {
                                    docItem = new DocumentHolder();
                                    docOut = new ByteArrayOutputStream();
                                    if (counter == 0) {
                                        break;
                                    }
                                }
                                // At each later match, all bytes captured so far are reparsed and
                                // the document is replaced, so the last match's parse wins.
                                // Because capture runs before the state handling, that tag's own
                                // '>' is already in the buffer.
                                Element root = XmlUtil.readRootElement(
                                        new ByteArrayInputStream(docOut.toByteArray()));
                                docItem.setDocument(new Document(root));
                            }
                            break;
                    }
                    break;
            }
            if (counter != 0) {
                break;
            }
        }
        return docItem;
    }

    /**
     * Copies input without zero bytes, so the UTF-16 style bytes {'<',0,'a',0} become {'<','a'}.
     */
    private static byte[] stripNulls(byte[] input) {
        int counter = DocumentRecord.sequence;
        ByteArrayOutputStream output = new ByteArrayOutputStream(input.length);
        for (int i = 0; i < input.length; i++) {
            if (counter != 0) {
                return input;
            }
            if (input[i] != '\0') {
                output.write(input[i]);
            }
        }
        return output.toByteArray();
    }

    /**
     * True when the NUL-stripped bytes start with every character of strings[9]. The length check
     * keeps the index loop inside the array. Each char is compared with a signed byte, so only
     * characters below 128 can match.
     */
    private static boolean isXmlStart(byte[] input) {
        int counter = DocumentRecord.sequence;
        String str = strings[9];
        input = stripNulls(input);
        if (input.length < str.length()) {
            return Boolean.FALSE.booleanValue();
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (counter != 0) {
                return (c & 1) != 0;
            }
            if (c != input[i]) {
                return Boolean.FALSE.booleanValue();
            }
        }
        return Boolean.TRUE.booleanValue();
    }

    /**
     * The UTF-16 byte-order marks FE FF (big-endian) and FF FE (little-endian) map to strings[1]
     * and strings[2]. A quote character, the UTF-8 mark EF BB BF or anything else maps to
     * strings[0]. bits3 is only examined for the three-byte mark.
     */
    public static String detectEncoding(byte bits1, byte bits2, byte bits3) {
        if (bits1 == '\'' || bits1 == '"') {
            return strings[0];
        } else if (bits1 == (byte) 0xfe && bits2 == -1) {
            return strings[1];
        } else if (bits1 == (byte) 0xff && bits2 == (byte) 0xfe) {
            return strings[2];
        } else if (bits1 == (byte) 0xef && bits2 == (byte) 0xbb &&
                bits3 == (byte) 0xbf) {
            return strings[0];
        } else {
            return strings[0];
        }
    }

    // Removes the positional XOR mask from an encoded string constant
    private static String decodeChars(char[] in) {
        // Walks from the last character to the first, picking the key by index mod 5 (0:116, 1:3,
        // 2:43, 3:61, 4:21). The array is changed in place, and interning lets equal constants
        // share one String.
        int len = 0;
        char[] buf = in;
        for (len = buf.length; (len = len) > 0; ) {
            buf[--len] ^= (short) (len % 5) == 0 ? 116 : (short) (len % 5) == 1 ? 3 :
                (short) (len % 5) == 2 ? 43 :
                (short) (len % 5) == 3 ? 61 : 21;
        }
        return new String(buf).intern();
    }
}
