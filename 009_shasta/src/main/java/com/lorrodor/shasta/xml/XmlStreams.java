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

public class XmlStreams
        implements XmlFormat {

    private static final String utf16BigEndianName;
    private static final String utf16LittleEndianName;

    private static final int STATE_IDLE = 1;
    private static final int STATE_IN_TAG = 2;

    static {
        String[] decoded = new String[8];
        char[] chars = "".toCharArray();
        int offset = chars.length;
        char base = 0;
        for (int i = 0; i < (offset = offset); ++i) {
            switch (i % 5) {
                case 0: {
                    base = '8';
                    break;
                }
                case 1: {
                    base = '\u0010';
                    break;
                }
                case 2: {
                    base = '-';
                    break;
                }
                case 3: {
                    base = 'V';
                    break;
                }
                default: {
                    base = 'F';
                }
            }
            chars[i] = (char)(chars[i] ^ base);
        }
        utf16LittleEndianName = new String(chars).intern();
        chars = "".toCharArray();
        offset = chars.length;
        base = '\u0000';
        for (int i = 0; i < (offset = offset); ++i) {
            switch (i % 5) {
                case 0: {
                    base = '8';
                    break;
                }
                case 1: {
                    base = '\u0010';
                    break;
                }
                case 2: {
                    base = '-';
                    break;
                }
                case 3: {
                    base = 'V';
                    break;
                }
                default: {
                    base = 'F';
                }
            }
            chars[i] = (char)(chars[i] ^ base);
        }
        utf16BigEndianName = new String(chars).intern();
        chars = "".toCharArray();
        offset = chars.length;
        base = '\u0000';
        for (int i = 0; i < (offset = offset); ++i) {
            switch (i % 5) {
                case 0: {
                    base = '8';
                    break;
                }
                case 1: {
                    base = '\u0010';
                    break;
                }
                case 2: {
                    base = '-';
                    break;
                }
                case 3: {
                    base = 'V';
                    break;
                }
                default: {
                    base = 'F';
                }
            }
            chars[i] = (char)(chars[i] ^ base);
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        offset = chars.length;
        base = '\u0000';
        for (int i = 0; i < (offset = offset); ++i) {
            switch (i % 5) {
                case 0: {
                    base = '8';
                    break;
                }
                case 1: {
                    base = '\u0010';
                    break;
                }
                case 2: {
                    base = '-';
                    break;
                }
                case 3: {
                    base = 'V';
                    break;
                }
                default: {
                    base = 'F';
                }
            }
            chars[i] = (char)(chars[i] ^ base);
        }
        decoded[1] = new String(chars).intern();
        chars = "".toCharArray();
        offset = chars.length;
        base = '\u0000';
        for (int i = 0; i < (offset = offset); ++i) {
            switch (i % 5) {
                case 0: {
                    base = '8';
                    break;
                }
                case 1: {
                    base = '\u0010';
                    break;
                }
                case 2: {
                    base = '-';
                    break;
                }
                case 3: {
                    base = 'V';
                    break;
                }
                default: {
                    base = 'F';
                }
            }
            chars[i] = (char)(chars[i] ^ base);
        }
        decoded[2] = new String(chars).intern();
        chars = "".toCharArray();
        offset = chars.length;
        base = '\u0000';
        for (int i = 0; i < (offset = offset); ++i) {
            switch (i % 5) {
                case 0: {
                    base = '8';
                    break;
                }
                case 1: {
                    base = '\u0010';
                    break;
                }
                case 2: {
                    base = '-';
                    break;
                }
                case 3: {
                    base = 'V';
                    break;
                }
                default: {
                    base = 'F';
                }
            }
            chars[i] = (char)(chars[i] ^ base);
        }
        decoded[3] = new String(chars).intern();
        chars = "".toCharArray();
        offset = chars.length;
        base = '\u0000';
        for (int i = 0; i < (offset = offset); ++i) {
            switch (i % 5) {
                case 0: {
                    base = '8';
                    break;
                }
                case 1: {
                    base = '\u0010';
                    break;
                }
                case 2: {
                    base = '-';
                    break;
                }
                case 3: {
                    base = 'V';
                    break;
                }
                default: {
                    base = 'F';
                }
            }
            chars[i] = (char)(chars[i] ^ base);
        }
        decoded[4] = new String(chars).intern();
        chars = "".toCharArray();
        offset = chars.length;
        base = '\u0000';
        for (int i = 0; i < (offset = offset); ++i) {
            switch (i % 5) {
                case 0: {
                    base = '8';
                    break;
                }
                case 1: {
                    base = '\u0010';
                    break;
                }
                case 2: {
                    base = '-';
                    break;
                }
                case 3: {
                    base = 'V';
                    break;
                }
                default: {
                    base = 'F';
                }
            }
            chars[i] = (char)(chars[i] ^ base);
        }
        decoded[5] = new String(chars).intern();
        chars = "".toCharArray();
        offset = chars.length;
        base = '\u0000';
        for (int i = 0; i < (offset = offset); ++i) {
            switch (i % 5) {
                case 0: {
                    base = '8';
                    break;
                }
                case 1: {
                    base = '\u0010';
                    break;
                }
                case 2: {
                    base = '-';
                    break;
                }
                case 3: {
                    base = 'V';
                    break;
                }
                default: {
                    base = 'F';
                }
            }
            chars[i] = (char)(chars[i] ^ base);
        }
        decoded[6] = new String(chars).intern();
        chars = "".toCharArray();
        offset = chars.length;
        base = '\u0000';
        for (int i = 0; i < (offset = offset); ++i) {
            switch (i % 5) {
                case 0: {
                    base = '8';
                    break;
                }
                case 1: {
                    base = '\u0010';
                    break;
                }
                case 2: {
                    base = '-';
                    break;
                }
                case 3: {
                    base = 'V';
                    break;
                }
                default: {
                    base = 'F';
                }
            }
            chars[i] = (char)(chars[i] ^ base);
        }
        decoded[7] = new String(chars).intern();
        strings = decoded;
    }

    public static void write(OutputStream out, XmlDocumentHolder documentHolder, int padding, boolean compact) throws IOException {
        Writer writer = new BufferedWriter(new OutputStreamWriter(out, strings[1]));
        StringBuffer buffy = new StringBuffer();
        buffy.append(strings[4]);
        buffy.append(strings[5]);
        buffy.append(" ");
        String signature = buffy.toString();
        writer.write(signature);
        XmlUtils.writeWrapped(writer, strings[6], "");
        writer.write(" ");
        XmlUtils.writeWrapped(writer, strings[2], documentHolder.getEncoding());
        writer.write(strings[7]);
        XmlUtils.writeDocumentFormatted(documentHolder.getDocument(), writer, true, true, compact, null);
        if (padding > 0) {
            padding = padding < 4096 ? 4096 : padding;
            for (int i = 0; i < padding; ++i) {
                writer.write(32);
                if (i % 100 != 0) continue;
                writer.write("\n");
            }
            writer.write("\n");
        }
        writer.write(signature);
        if (padding <= 0) {
            XmlUtils.writeWrapped(writer, strings[3], "");
        } else {
            XmlUtils.writeWrapped(writer, strings[3], "");
        }
        writer.write(strings[7]);
        writer.flush();
    }

    public static Element findProcessingElement(Element document, String encoding) {
        Element foundElement = null;
        Object object;
        Iterator iterator = document.getContent().iterator();
        while (iterator.hasNext()) {
            Object object2 = iterator.next();
            if (object2 instanceof ProcessingInstruction && encoding.equals(((ProcessingInstruction) object2).getValue(strings[2]))) {
                while (iterator.hasNext()) {
                    object = iterator.next();
                    if (object instanceof Element) {
                        foundElement = (Element) object;
                        break;
                    }
                }
            }
        }
        return foundElement;
    }

    public static XmlDocumentHolder readDocument(InputStream inStream, String fallbackEncoding) throws IOException {
        int flag = ControlState.flag;
        XmlDocumentHolder documentHolder = null;
        int openTagState = 1;
        int state = openTagState;
        ByteArrayOutputStream tagBuffer = new ByteArrayOutputStream();
        ByteArrayOutputStream dataBuffer = null;
        int value;
        // The bytes between the first and the second signature tag are parsed as the document.
        while ((value = inStream.read()) > -1) {
            if (dataBuffer != null) {
                dataBuffer.write(value);
            }
            handled:
            {
                switch (state) {
                    case 1: {
                        switch (value) {
                            case 60: {
                                state = 2;
                                tagBuffer.reset();
                                tagBuffer.write(value);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        if (flag != 0) {
                            break;
                        }
                        break handled;
                    }
                    case 2: {
                        break;
                    }
                    default: {
                        break handled;
                    }
                }
                tagBuffer.write(value);
                switch (value) {
                    case 60: {
                        state = 2;
                        tagBuffer.reset();
                        tagBuffer.write(value);
                        if (flag != 0) {
                            break;
                        }
                        break handled;
                    }
                    case 62: {
                        break;
                    }
                    default: {
                        break handled;
                    }
                }
                byte[] tagData = tagBuffer.toByteArray();
                if (XmlStreams.hasSignature(tagData)) {
                    if (documentHolder == null) {
                        documentHolder = new XmlDocumentHolder();
                        dataBuffer = new ByteArrayOutputStream();
                        if (flag == 0) {
                            break handled;
                        }
                    }
                    Element rootElement = XmlUtils.readElement(new ByteArrayInputStream(dataBuffer.toByteArray()));
                    Document document = new Document(rootElement);
                    documentHolder.setDocument(document);
                }
            }
            if (flag != 0) break;
        }
        return documentHolder;
    }

    private static byte[] stripNulls(byte[] bytes) {
        int flag = ControlState.flag;
        ByteArrayOutputStream stripped = new ByteArrayOutputStream(bytes.length);
        int index = 0;
        while (index < bytes.length) {
            if (flag != 0) {
                return bytes;
            }
            if (bytes[index] != 0) {
                stripped.write(bytes[index]);
            }
            ++index;
            if (flag != 0) break;
        }
        return stripped.toByteArray();
    }

    private static boolean hasSignature(byte[] bytes) {
        int flag = ControlState.flag;
        String signature = strings[0];
        bytes = XmlStreams.stripNulls(bytes);
        if (bytes.length < signature.length()) {
            return false;
        }
        int index = 0;
        char signatureChar;
        while (index < signature.length()) {
            signatureChar = signature.charAt(index);
            if (flag != 0) {
                return (signatureChar & 1) != 0;
            }
            if (signatureChar != bytes[index]) {
                return false;
            }
            ++index;
            if (flag != 0) break;
        }
        return true;
    }

    // Picks the encoding from the leading byte order mark, if any.
    public static String detectEncoding(byte b1, byte b2, byte b3) {
        if (b1 == 39 || b1 == 34) {
            return strings[1];
        }
        if (b1 == -2 && b2 == -1) {
            return utf16BigEndianName;
        }
        if (b1 == -1 && b2 == -2) {
            return utf16LittleEndianName;
        }
        if (b1 == -17 && b2 == -69 && b3 == -65) {
            return strings[1];
        }
        return strings[1];
    }

    private static String[] strings;


}
