package com.lorrodor.shasta.xmlio;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.ProcessingInstruction;

/**
 * Find specific XML streams in streams.
 *
 */
public final class XmlStreamCodec implements com.lorrodor.shasta.metadata.XmlConstants {
    /**
     * Logger for this class.
     */
    private static final Logger LOG
        = LoggerFactory.getLogger(xorDecode(toXorChars(
            "")));

    /**
     * Charset name returned for an FF FE byte order mark.
     */
    private static final String CHARSET_BOM_FF_FE = xorDecode(toXorChars(""));

    /**
     * Charset name returned for an FE FF byte order mark.
     */
    private static final String CHARSET_BOM_FE_FF = xorDecode(toXorChars(""));

    /**
     * Internal state text reading mode.
     */
    private static final int MODE_TEXT = 1;

    /**
     * Internal state tag reading mode.
     */
    private static final int MODE_TAG = 2;

    /**
     * Max number of bytes read before giving up.
     */
    private static final int MAX_READ_BYTES = 250000;

    /**
     * Max bytes to buffer.
     */
    private static final int MAX_BUFFER_BYTES = 1000000;

    /**
     * Strings of this class.
     */
    private static final String[] strings;
    static {
        strings = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};
    }


    /**
     * Write a XML document stream with a XML processing
     * instruction holding the document label.
     * @param outputStream output stream
     * @param document parsed document
     * @param padding amount of blank space to write after the
     *  XML data, at least 4096 if positive
     * @param indentFlag indent flag
     */
    public static void writeDocument(
            final OutputStream outputStream,
            final ParsedDocument document,
            final int padding,
            final boolean indentFlag)
        throws IOException {

        boolean toggleFlag = (LoggerFactory.stopFlag != 0);

        final Writer osw = new BufferedWriter(
            new OutputStreamWriter(
                outputStream,
                strings[5]));
        final StringBuffer piBuffer = new StringBuffer();
        piBuffer.append(strings[8]);
        piBuffer.append(strings[7]);
        piBuffer.append(" ");
        final String dateStart = piBuffer.toString();
        osw.write(dateStart);
        XmlValueConverter.writeSection(osw, strings[6], "");
        osw.write(" ");
        XmlValueConverter.writeSection(osw, strings[3], document.getLabel());
        osw.write(strings[4]);
        XmlValueConverter.writeDocument(
            document.getDocument(),
            osw,
            true,
            true,
            indentFlag,
            null);
        // Not positive when no padding was written or padding stopped early
        int tail;
        padBlock: {
            if (padding > 0) {
                int minPadding = 4 * 1024;
                int blank = padding;
                if (blank < minPadding) blank = minPadding;
                for (int bi = 0; bi < blank; bi++) {
                    osw.write(' ');
                    tail = bi % 100;
                    if (toggleFlag) {
                        break padBlock;
                    }
                    if (tail == 0) {
                        osw.write("\n");
                    }
                    if (toggleFlag) {
                        BaseAction.toggled = !BaseAction.toggled;
                        break;
                    }
                }
                osw.write("\n");
            }
            osw.write(dateStart);
            tail = padding;
        }
        if (tail <= 0) {
            XmlValueConverter.writeSection(osw, strings[1], "");
            if (toggleFlag) {
                XmlValueConverter.writeSection(osw, strings[1], "");
            }
        } else {
            XmlValueConverter.writeSection(osw, strings[1], "");
        }
        osw.write(strings[4]);
        osw.flush();
    }


    /**
     * Find the XML element following a processing
     * instruction with the label given. Later matching processing
     * instructions replace earlier results.
     * @param document document
     * @param labelValue value to match
     * @return element matches, may be null
     */
    public static Element findElementAfterPi(
            final Element document,
            final String labelValue) {

        boolean toggleFlag = (LoggerFactory.stopFlag != 0);
        Element matchesElement = null;
        final Iterator contentIterator = document.getContent().iterator();
        while (contentIterator.hasNext()) {
            final Object dci = contentIterator.next();
            if (dci instanceof ProcessingInstruction) {
                final ProcessingInstruction dciPi = (ProcessingInstruction)dci;
                if (labelValue.equals(dciPi.getPseudoAttributeValue(strings[3]))) {
                    while (contentIterator.hasNext()) {
                        Object dcei = contentIterator.next();
                        if (dcei instanceof Element) {
                            matchesElement = (Element)dcei;
                            break;
                        }
                    }
                    continue;
                }
            }
            if (toggleFlag) {
                break;
            }
        }
        return matchesElement;
    }


    /**
     * Read a document from a stream. Returns null if more than
     * 250000 bytes are read or more than 1000000 bytes are buffered
     * before the document is complete, or if no document is found.
     * The given encoding is not used.
     * @param inputStream input stream
     * @param encoding encoding
     * @return document or null
     */
    public static ParsedDocument readDocument(
            final InputStream inputStream,
            final String encoding)
        throws IOException {

        boolean toggleFlag = (LoggerFactory.stopFlag != 0);

        ParsedDocument preparedDocument = null;
        int mode = MODE_TEXT;
        int ci;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ByteArrayOutputStream xmlBuffer = null;
        int ri = 0;
        while ((ci = inputStream.read()) > -1) {
            ri++;
            if (ri > MAX_READ_BYTES) {
                return null;
            }
            if (xmlBuffer != null) {
                xmlBuffer.write(ci);
                if (xmlBuffer.size() > MAX_BUFFER_BYTES) {
                    return null;
                }
            }
            switch (mode) {
                case (MODE_TEXT):
                    switch (ci) {
                        case '<':
                            mode = MODE_TAG;
                            buffer.reset();
                            buffer.write(ci);
                            break;
                        default:
                            break;
                    }
                    if (!toggleFlag) {
                        break;
                    }
                    // falls through
                case (MODE_TAG):
                    buffer.write(ci);
                    switch (ci) {
                        case '<':
                            mode = MODE_TAG;
                            buffer.reset();
                            buffer.write(ci);
                            if (!toggleFlag) {
                                break;
                            }
                            // falls through
                        case '>':
                            if (opensDocument(buffer.toByteArray())) {
                                if (preparedDocument != null) {
                                    break;
                                }
                                preparedDocument = new ParsedDocument();
                                xmlBuffer = new ByteArrayOutputStream();
                                if (!toggleFlag) {
                                    break;
                                }
                            }
                            if (preparedDocument != null && closesDocument(buffer.toByteArray())) {
                                Element docElement = XmlValueConverter.readElement(
                                        new ByteArrayInputStream(
                                            xmlBuffer.toByteArray()));
                                Document preparedDoc = new Document(docElement);
                                preparedDocument.setDocument(preparedDoc);
                                return preparedDocument;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            if (toggleFlag) {
                break;
            }
        }
        return null;
    }

    /**
     * Remove zero bytes from a buffer.
     * @param in input
     * @return out output
     */
    private static byte[] stripNulls(final byte[] in) {
        boolean toggleFlag = (LoggerFactory.stopFlag != 0);
        final ByteArrayOutputStream bos = new ByteArrayOutputStream(
                in.length);
        byte[] out;
        for (int i = 0; i < in.length; i++) {
            if (toggleFlag) return in;
            if (in[i] != 0) bos.write(in[i]);
        }
        out = bos.toByteArray();
        return out;
    }

    /**
     * Check if a tag starts the captured document.
     * @param buf string buffer
     * @return boolean tag starts the document
     */
    private static boolean opensDocument(byte[] buf) {
        final String decl = new String(buf).trim();
        if (!decl.startsWith(strings[2])) {
            return false;
        }
        if (!decl.endsWith(strings[0])) {
            return false;
        }
        if (!decl.contains(strings[9])) {
            return false;
        }
        return true;
    }
    /**
     * Check if a tag ends the captured document.
     * @param buf string buffer
     * @return boolean tag ends the document
     */
    private static boolean closesDocument(byte[] buf) {
        final String decl = new String(buf).trim();
        if (!decl.startsWith(strings[2])) {
            return false;
        }
        if (!decl.endsWith(strings[0])) {
            return false;
        }
        if (!decl.contains(strings[1])) {
            return false;
        }
        return true;
    }

    /**
     * Check if a read buffer, with zero bytes removed, starts with
     * the tag prefix.
     * @param buf read buffer
     * @return boolean starts with tag prefix
     */
    private static boolean startsWithTagPrefix(byte[] buf) {
        boolean toggleFlag = (LoggerFactory.stopFlag != 0);
        final String decl = strings[2];
        buf = stripNulls(buf);
        if (buf.length < decl.length()) {
            return false;
        }
        int i = 0;
        while (i < decl.length()) {
            final char value = decl.charAt(i);
            if (toggleFlag) {
                return ((value&1) != 0);
            }
            if (value != buf[i]) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Detect character set from the first bytes of a stream.
     * @param buffer0 first byte
     * @param buffer1 second byte
     * @param buffer2 third byte
     * @return charset string
     */
    public static String detectCharset(
            final byte buffer0,
            final byte buffer1,
            final byte buffer2) {

        if (buffer0 == '\'' || buffer0 == '"') {
            return strings[5];
        }
        if (buffer0 == (byte)0xFE && buffer1 == (byte)0xff) {
            return CHARSET_BOM_FE_FF;
        } else if (buffer0 == (byte)0xFF && buffer1 == (byte)0xfe) {
            return CHARSET_BOM_FF_FE;
        } else if (buffer0 == (byte)0xEF
                && buffer1 == (byte)0xbb && buffer2 == (byte)0xbf) {
            return strings[5];
        }
        return strings[5];
    }

    /**
     * Turn a string into characters; a single character
     * is XORed with a fixed value.
     * @param cs string value
     * @return characters
     */
    private static char[] toXorChars(final String cs) {
        final char[] cc = cs.toCharArray();
        if (cc.length == 1) {
            cc[0] = (char) (cc[0] ^ 29);
        }
        return cc;
    }

    /**
     * XOR the characters with a repeating five-value key.
     * @param ca XOR array
     * @return XORed string
     */
    private static String xorDecode(final char[] ca) {
        for (int ci = 0; ci < ca.length; ci++) {
            char cv;
            switch (ci % 5) {
                case 0:
                    cv = 22;
                    break;
                case 1:
                    cv = 74;
                    break;
                case 2:
                    cv = 22;
                    break;
                case 3:
                    cv = 97;
                    break;
                default:
                    cv = 29;
                    break;
            }
            ca[ci] = (char) (ca[ci] ^ cv);
        }
        return new String(ca).intern();
    }

}
