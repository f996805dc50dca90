/*
 * Reads and writes a metadata packet framed by header markup inside a byte stream. readPacket
 * scans the stream one byte at a time, collects each tag from '<' to '>' and tests it with
 * hasPacketHeader. Bytes after the first matching tag are buffered, and at a later matching tag
 * they are parsed through XmlValueConverter into the packet's Document. writePacket emits the
 * opening header, the document, optional whitespace padding and the closing header. All header
 * text comes from stringTable, which the static initializer fills through decode.
 */
package com.lorrodor.shasta.metadata;

import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Node;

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

public class PacketIO implements XmlConstants {
    /**
     * Before the first '<' the scanner waits; STATE_SECOND holds while a tag is being collected in
     * outer.
     */
    private static final int STATE_FIRST = 1;
    private static final int STATE_SECOND = 2;
    
    /**
     * Returns null when no header tag appears, and a packet without a document when only one does.
     * outer holds the bytes from the latest '<' up to the current byte. inner, once created,
     * receives every byte read after the first matching tag.
     */
    public static DocumentPacket readPacket(InputStream is, String label) throws IOException {
    	boolean skip = XmpMetadata.skipFlag;
        DocumentPacket result = null;
        
        int state = STATE_FIRST;
        ByteArrayOutputStream outer = new ByteArrayOutputStream();
        ByteArrayOutputStream inner = null;
        for (int c = is.read(); c>-1; c=is.read()) {
            if (inner!=null) inner.write(c);
            // the first matching header starts the body, the next one ends it
            handle: {
                switch (state) {
                case STATE_FIRST:
                    switch (c) {
                    case '<':
                        state = STATE_SECOND;
                        outer.reset();
                        outer.write(c);
                        break;
                    default:
                        break;
                    }
                    if (skip) {
                        break;
                    }
                    break handle;
                case STATE_SECOND:
                    break;
                default:
                    break handle;
                }
                outer.write(c);
                // A new '<' discards the partial tag before it, so text between tags never reaches
                // the header test; only '>' lets the collected tag be tested.
                switch (c) {
                case '<':
                    state = STATE_SECOND;
                    outer.reset();
                    outer.write(c);
                    if (skip) {
                        break;
                    }
                    break handle;
                case '>':
                    break;
                default:
                    break handle;
                }
                if (hasPacketHeader(outer.toByteArray())) {
                    // The first match only opens the packet and starts buffering; the body is
                    // parsed at a later match.
                    if (result==null) {
                        result = new DocumentPacket();
                        inner = new ByteArrayOutputStream();
                        if (!skip) {
                            break handle;
                        }
                    }
                    // Parses everything buffered since the first header, replacing any document
                    // set by an earlier match.
                    Element body = XmlValueConverter.readElement(new ByteArrayInputStream(inner.toByteArray()));
                    result.setDocument(new Document(body));
                }
            }
            if (skip) {
                break;
            }
        }
        
        return result;
    }

    /**
     * A sizeHint of zero or less writes no padding; a positive value below 4096 is raised to 4096.
     * For example, 100 gives 4096 spaces, a newline after the spaces at i = 0, 100, …, 4000 (41
     * newlines), and one final newline. The stream is flushed but not closed.
     */
    public static void writePacket(OutputStream out, DocumentPacket packet, int sizeHint, boolean indent) throws IOException {
    	boolean skip = XmpMetadata.skipFlag;
        Writer os = new BufferedWriter(new OutputStreamWriter(out, stringTable[1]));
        StringBuffer packetIdentifier = new StringBuffer();
        packetIdentifier.append(stringTable[5]);
        packetIdentifier.append(stringTable[3]);
        packetIdentifier.append(" ");
        
        // The same identifier opens the packet and is written again before the closing section.
        String identifier = packetIdentifier.toString();
        os.write(identifier);

        XmlValueConverter.writeSection(os, stringTable[7], "");
        os.write(" ");
        XmlValueConverter.writeSection(os, stringTable[0], packet.getLabel());
        os.write(stringTable[4]);
        XmlValueConverter.writeDocument(packet.getDocument(), os, true, true, indent, null);
        
        int written;
        pad: {
            if (sizeHint > 0) {
                if (sizeHint<4096) sizeHint = 4096;
                for (int i=0; i<sizeHint; i++) {
                    os.write(' ');
                    written = i%100;
                    if (skip) {
                        break pad;
                    }
                    if (written==0) {
                        os.write("\n");
                    }
                    if (skip) {
                        Node.globalCounter++;
                        break;
                    }
                }
                os.write("\n");
            }
            os.write(identifier);
            written = sizeHint;
        }
        
        if (written <= 0) {
            XmlValueConverter.writeSection(os, stringTable[6], "");
            if (skip) {
                XmlValueConverter.writeSection(os, stringTable[6], "");
            }
        } else {
            XmlValueConverter.writeSection(os, stringTable[6], "");
        }
        
        os.write(stringTable[4]);
        // BufferedWriter keeps output until flushed, and it is never closed, so without this the
        // caller's stream could miss the tail of the packet.
        os.flush();
    }
    
    /**
     * Scans only the direct content of e. After an instruction whose pseudo-attribute
     * stringTable[0] equals type, the next Element is taken, and other nodes between them are
     * skipped. Scanning then continues, so a later match overrides an earlier one. Returns null
     * when no match is followed by an element.
     */
    public static Element findElementAfterInstruction(Element e, String type) {
        Element result = null;
        Iterator it = e.getContent().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof ProcessingInstruction) {
                ProcessingInstruction pi = (ProcessingInstruction) obj;
                if (type.equals(pi.getPseudoAttributeValue(stringTable[0]))) {
                    while (it.hasNext()) {
                        Object obj2 = it.next();
                        if (obj2 instanceof Element) {
                            result = (Element) obj2;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Returns false when the stripped block is shorter than the header; otherwise the block need
     * only start with the header, char by byte.
     */
    private static boolean hasPacketHeader(byte[] block) {
    	boolean skip = XmpMetadata.skipFlag;
        String packetHeader2 = stringTable[2];
        block = stripNullBytes(block);
        if (block.length<packetHeader2.length()) {
            return false;
        }
        
        for (int i = 0; i < packetHeader2.length(); i++) {
            char c = packetHeader2.charAt(i);
            if (skip) {
                return (c & 1) != 0;
            }
            if (c != block[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: bytes '<', 0, '?', 0 become '<', '?', so header text stored as two-byte units can
     * match the single-byte header.
     */
    private static byte[] stripNullBytes(byte[] block) {
    	boolean skip = XmpMetadata.skipFlag;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(block.length);
        
        for (int i = 0; i < block.length; i++) {
            if (block[i] != (byte)0 ) bos.write(block[i]);
            if (skip) {
                return block;
            }
        }
        
        return bos.toByteArray();
    }

    /**
     * FE FF and FF FE select the UTF-16 big- and little-endian names. Every other input, including
     * the mark EF BB BF, gets the stringTable[1] charset that writePacket also uses; b2 matters
     * only for that three-byte check.
     */
    public static String detectCharset(byte b0, byte b1, byte b2) {
        if (b0 == '\'' || b0 == '\"') {
            // a leading quotation mark keeps the default charset
            return stringTable[1]; 
        } else if (b0 == (byte)0xFE && b1 == (byte)0xFF) {
            return utf16BeCharset;
        } else if (b0 == (byte)0xFF && b1 == (byte)0xFE) {
            return utf16LeCharset;
        } else if (b0 == (byte)0xEF && b1 == (byte)0xBB && b2 == (byte)0xBF) {
            return stringTable[1];
        }
        return stringTable[1];
    }
    

    private static final String utf16BeCharset;
    private static final String utf16LeCharset;
    private static final String[] stringTable;

    static {
        utf16BeCharset = decode("");
        utf16LeCharset = decode("");
        
        String[] table = new String[8];
        table[0] = decode("");
        table[1] = decode("");
        table[2] = decode("");
        table[3] = decode("");
        table[4] = decode("");
        table[5] = decode("");
        table[6] = decode("");
        table[7] = decode("");

        stringTable = table;
    }

    /**
     * Each char is XORed with one of five keys chosen by index mod 5, so applying it twice
     * restores the input; interning makes equal results share one instance.
     */
    private static String decode(String s) {
        char[] charArray = s.toCharArray();
        for (int i = 0, n = charArray.length; i < n; i++) {
            char c = charArray[i];
            switch (i % 5) {
            case 0:
                charArray[i] = (char) (c ^ 1);
                break;
            case 1:
                charArray[i] = (char) (c ^ 48);
                break;
            case 2:
                charArray[i] = (char) (c ^ 39);
                break;
            case 3:
                charArray[i] = (char) (c ^ 6);
                break;
            default:
                charArray[i] = (char) (c ^ 21);
                break;
            }
        }
        return new String(charArray).intern();
    }
}
