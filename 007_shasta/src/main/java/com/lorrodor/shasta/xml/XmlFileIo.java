/*
 * Moves a named JDOM document between byte streams. The writer emits a header carrying the
 * holder's name, then the formatted document, then optional space padding, then a closing marker.
 * The reader scans raw bytes for tags and parses whatever lies between the first tag that
 * isXmlDeclaration accepts and a later one. All marker text comes from the strings table, built
 * once at class load by decode. The header key that write uses is the same strings[1] key that
 * findElementAfterInstruction matches in an instruction's value.
 */
package com.lorrodor.shasta.xml;

import com.lorrodor.shasta.util.XmlUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.ProcessingInstruction;

/**
 * Static methods for reading and writing an XML document to and from streams.
 */
public class XmlFileIo
    implements XmlStreamFormat {


    // Fields =================================================================

    private static final int STATE_INITIAL = 1;
    /**
     * read's scanner stays in STATE_INITIAL until the first '<' and then stays in STATE_IN_TAG; a
     * further '<' restarts the tag buffer rather than nesting.
     */
    private static final int STATE_IN_TAG = 2;

    private static final String UTF_16LE = decode("");
    private static final String UTF_16BE = decode("");


    // Private ----------------------------------------------------------------

    private static final String[] strings = new String[] {
       decode(""), decode(""), decode(""), decode(""),
       decode(""), decode(""), decode(""), decode("")
    };


    // Public methods =========================================================

    public static void write(OutputStream out, XmlDocumentHolder documentHolder,
            int padding, boolean prettyPrint)
        throws IOException {

        // The caller's stream is wrapped with the strings[0] charset and is only flushed at the
        // end, never closed here, so the caller still owns out and must close it.
        Writer writer =
            new BufferedWriter(new OutputStreamWriter(out, strings[0]));

        StringBuffer sb = new StringBuffer();
        sb.append(strings[7]);
        sb.append(strings[5]);
        sb.append(" ");

        final String XML_DECLARATION_START = sb.toString();
        writer.write(XML_DECLARATION_START);

        XmlUtils.writeWrapped(writer, strings[4], "");
        writer.write(" ");
        XmlUtils.writeWrapped(writer, strings[1], documentHolder.getName());
        writer.write(strings[6]);

        XmlUtils.writeDocumentFormatted(documentHolder.getDocument(), writer,
                true, true, prettyPrint, null);

        // Any positive padding is raised to at least 4096 spaces, with a newline after the first
        // space and after every 100th. Padding 10 thus becomes 4096 spaces and 41 newlines (i = 0,
        // 100, ..., 4000), plus the final one; zero or negative padding writes nothing.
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

        writer.write(XML_DECLARATION_START);
        if (padding > 0) {
            XmlUtils.writeWrapped(writer, strings[3], "");
        } else {
            XmlUtils.writeWrapped(writer, strings[3], "");
        }
        writer.write(strings[6]);
        writer.flush();
    }

    public static Element findElementAfterInstruction(Element parent,
            String instructionName) {
        Element element = null;
        // Only direct content is searched, and instructionName must not be null. After a matching
        // instruction, siblings are consumed up to the next Element and scanning resumes from
        // there, so with several matches the element after the last one wins. Null means no match
        // or no element followed.
        Iterator<?> it = parent.getContent().iterator();
        while (it.hasNext()) {
            Object node = it.next();
            if (node instanceof ProcessingInstruction) {
                ProcessingInstruction instruction =
                    (ProcessingInstruction) node;
                if (instructionName.equals(instruction.
                        getValue(strings[1]))) {
                    while (it.hasNext()) {
                        node = it.next();
                        if (node instanceof Element) {
                            element = (Element) node;
                            break;
                        }
                    }
                }
            }
        }
        return element;
    }

    public static XmlDocumentHolder read(InputStream in, String xmlObjectId)
        throws IOException {

        int tc;
        XmlDocumentHolder xdh = null;
        ByteArrayOutputStream baos = null;
        ByteArrayOutputStream xmlDeclBaos = new ByteArrayOutputStream();
        int state = STATE_INITIAL;
        while ((tc = in.read()) > -1) {
            // Once capturing has begun, every byte goes into baos, including the bytes of the
            // later accepted tag, so those bytes are part of what XmlUtils.readElement parses.
            if (baos != null) {
                baos.write(tc);
            }
            switch (state) {
            case STATE_INITIAL:
                switch (tc) {
                case '<':
                    state = STATE_IN_TAG;
                    // xmlDeclBaos always holds the bytes from the latest '<' up to the current
                    // byte, so isXmlDeclaration judges one whole tag.
                    xmlDeclBaos.reset();
                    xmlDeclBaos.write(tc);
                    break;
                }
                break;
            case STATE_IN_TAG:
                xmlDeclBaos.write(tc);
                switch (tc) {
                case '<':
                    state = STATE_IN_TAG;
                    xmlDeclBaos.reset();
                    xmlDeclBaos.write(tc);
                    break;
                case '>':
                    if (isXmlDeclaration(xmlDeclBaos.toByteArray())) {
                        // The first declaration starts capturing; a later one
                        // parses everything captured since.
                        if (xdh == null) {
                            xdh = new XmlDocumentHolder();
                            baos = new ByteArrayOutputStream();
                            break;
                        }
                        // Each later accepted tag reparses all bytes captured since the first one
                        // and replaces the document, so the last such tag decides the result. A
                        // holder found with only one accepted tag has no document.
                        Element element =
                            XmlUtils.readElement(
                                    new ByteArrayInputStream(
                                            baos.toByteArray()));
                        xdh.setDocument(new Document(element));
                    }
                    break;
                }
                break;
            }
        }

        return xdh;
    }

    /**
     * FE FF gives UTF_16BE and FF FE gives UTF_16LE, the UTF-16 byte order marks. Every other
     * case, including a leading quote and the UTF-8 mark EF BB BF, yields strings[0]; byte3 only
     * takes part in the UTF-8 check.
     */
    public static String detectEncoding(byte byte1, byte byte2, byte byte3) {
        if (byte1 == 0x27 || byte1 == 0x22) {
            return strings[0];
        } else
        if (byte1 == (byte) 0xfe && byte2 == (byte) 0xff) {
            return UTF_16BE;
        } else
        if (byte1 == (byte) 0xff && byte2 == (byte) 0xfe) {
            return UTF_16LE;
        } else
        if (byte1 == (byte) 0xef && byte2 == (byte) 0xbb && byte3 == (byte) 0xbf) {
            return strings[0];
        } else {
            return strings[0];
        }
    }


    // Private methods --------------------------------------------------------

    /**
     * Return a byte array based on the values in the given array, but without
     * any zero bytes.
     *
     * @param xmlDeclarationBytes the bytes to copy
     * @return A byte array based on the given array, but with zero bytes
     *         stripped.
     */
    private static byte[] stripNulBytes(byte[] xmlDeclarationBytes) {
        ByteArrayOutputStream baos =
            new ByteArrayOutputStream(xmlDeclarationBytes.length);
        // Dropping zeros lets UTF-16 tag bytes compare as single bytes: the UTF-16LE bytes 3C 00
        // 61 00 become 3C 61.
        for (int i = 0; xmlDeclarationBytes.length > i; i++) {
            if (xmlDeclarationBytes[i] != 0x00) {
                baos.write(xmlDeclarationBytes[i]);
            }
        }
        return baos.toByteArray();
    }

    private static boolean isXmlDeclaration(byte[] xmlDeclarationBytes) {

        byte[] inArray = stripNulBytes(xmlDeclarationBytes);

        // This is a prefix test: the tag passes when its first str.length() bytes equal the
        // characters of strings[2]. Each char is compared against a signed byte, so only
        // characters below 128 can match, and a shorter tag fails at once.
        String str = strings[2];
        if (inArray.length < str.length()) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch != inArray[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5 (115, 9, 26, 45, 100 in
     * turn), so position 7 uses 26, and the result is interned.
     */
    private static String decode(String s) {
        char tab[] = s.toCharArray();
        final int limit = tab.length;
        for (int i = 0; limit > i; ++i) {
            tab[i] = (char) (tab[i] ^ ((i % 5 == 0) ? 115 :
                                     ((i % 5 == 1) ?  9 :
                                     ((i % 5 == 2) ? 26 :
                                     ((i % 5 == 3) ? 45 : 100)))));
        }
        s = new String(tab);
        return s.intern();
    }


}
