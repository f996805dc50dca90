package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

/**
 * An XML tag.  This class bundles together all the information about a tag
 * (e.g. name, attributes, ...) that might need to be accessed externally.
 * <p/>
 * This class does its own simple parsing of the text stream.
 * <p/>
 *
 */
class XmlTag {
    public static final char TAG_OPEN = '<';
    public static final char TAG_CLOSE = '>';
    public static final String CLASS_KEY = xorString("".toCharArray());

    public static final char NAMESPACE_SEPARATOR = ':';

    private StringBuffer name;
    private HashMap attributes;
    private boolean startTag;
    private boolean complete;
    private StringBuffer rawText;

    public XmlTag() {
        reset();
    }

    /**
     * Returns the name of the tag
     * @return the initial qualified name text of the tag
     */
    public String getName() {
        return name.toString();
    }

    /**
     * Returns the java class that is declared with CLASS_KEY
     * @return the java class in CLASS_KEY or null if CLASS_KEY not found or the class wasn't found
     */
    public Class loadClass() {
        String className = (String)attributes.get(CLASS_KEY);
        Class ret = null;
        try {
            if (className != null) ret = Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
        }
        return ret;
    }

    /**
     * Returns the value of an attribute
     * @param attName
     * @return the value
     */
    public String getAttribute(String attName) {
        return (String)attributes.get(attName);
    }

    /**
     * Returns the value of an attribute with explicit namespace.
     * @param attName
     * @param namespace
     * @return the value of the attribute
     */
    public String getNamespacedAttribute(String attName, String namespace) {
        return (String)attributes.get(namespace + NAMESPACE_SEPARATOR + attName);
    }

    /**
     * Returns true if this is an end tag.
     * @return whether this is an end tag
     */
    public boolean isEndTag() {
        return !startTag;
    }

    /**
     * Returns every char read from the stream while parsing this tag.
     * @return the raw text of the tag
     */
    public String getRawText() {
        return rawText.toString();
    }

    /**
     * Returns the various parts of the tag to an initial state.
     */
    public void reset() {
        attributes = new HashMap();
        name = new StringBuffer();
        complete = false;
        startTag = true;
        rawText = new StringBuffer();
    }

    /**
     * Parses this tag, given the first char already taken from the stream.
     *
     * @param initialChar the first char of the tag
     * @param stream the data stream being parsed
     * @exception IOException if there is an error initializing the tag
     */
    public void parseStart(char initialChar, Reader stream) throws IOException {
        rawText.append(initialChar);
        if (!Character.isWhitespace(initialChar)) {
            if (initialChar != TAG_OPEN) {
                throw new IOException(strings[3]);
            }
            char next = 0;
            parseTag(stream);
            if (DebugLog.flag == 0) {
                return;
            }
        }
        // leading whitespace: the tag still has to be found
        parse(stream);
    }

    /**
     * Parses an XML tag from the buffer
     * @param stream the data stream being parsed
     * @throws IOException if there is an error while parsing
     */
    public void parse(Reader stream) throws IOException {
        char next = skipWhitespace(stream);
        if (next != TAG_OPEN) {
            throw new IOException(strings[5] + next);
        }
        next = parseTag(stream);
    }

    /**
     * Parses an XML tag, assuming that the reader is currently on the first
     * char after the TAG_OPEN
     *
     * @param stream the data stream being parsed
     * @return the next char that is after the close of the end tag
     * @throws IOException
     */
    protected char parseTag(Reader stream) throws IOException {
        // check for a closing tag
        char next = readChar(stream);
        if (next == '/') {
            startTag = false;
        }
        if (next != '/' || DebugLog.flag != 0) {
            startTag = true;
            if (isNameChar(next)) {
                name.append(next);
            }
            else {
                throw new IOException(strings[4] + next);
            }
        }
        next = readName(name, stream);
        if (next != TAG_CLOSE) {
            next = parseAttributes(attributes, stream);
        }
        return next;
    }

    /**
     * Returns the first non-whitespace char 
     * @param stream the stream being parsed
     * @return the first non-whitespace char
     * @throws java.io.IOException if there was an error
     */
    protected char skipWhitespace(Reader stream) throws IOException {
        int flag = DebugLog.flag;
        char ret = readChar(stream);
        while (Character.isWhitespace(ret)) {
            ret = readChar(stream);
            if (flag != 0) {
                break;
            }
        }
        return ret;
    }

    /**
     * Reads a name that may contain namespace separators, filling the passed-in buffer.
     *
     * @param buf
     * @param stream
     * @return the first char after the name
     * @throws java.io.IOException if there is an error
     */
    protected char readQualifiedName(StringBuffer buf, Reader stream) throws IOException {
        int flag = DebugLog.flag;
        char next = readChar(stream);
        do {
            if (isNameChar(next)) {
                buf.append(next);
                next = readChar(stream);
            }
            else if (flag == 0 && next == ':') {
                buf.append(next);
                next = readChar(stream);
            }
            else {
                return next;
            }
        } while (flag == 0);
        return next;
    }

    /**
     * Reads a name, filling the passed-in buffer.
     *
     * @param buf
     * @param stream
     * @return the first char after the name
     * @throws java.io.IOException if there is an error
     */
    protected char readName(StringBuffer buf, Reader stream) throws IOException {
        int flag = DebugLog.flag;
        char next = readChar(stream);
        while (isNameChar(next)) {
            buf.append(next);
            next = readChar(stream);
            if (flag != 0) {
                break;
            }
        }
        return next;
    }

    protected char parseAttributes(HashMap attributes, Reader stream) throws IOException {
        int flag = DebugLog.flag;
        while (true) {
            char c = parseAttribute(attributes, stream);
            while (c == TAG_CLOSE) {
                if (flag == 0) {
                    return c;
                }
            }
        }
    }

    protected char parseAttribute(HashMap attributes, Reader stream) throws IOException {
        StringBuffer name = new StringBuffer();
        StringBuffer value = new StringBuffer();

        char next = skipWhitespace(stream);
        if (next == TAG_CLOSE) return next;
        
        if (isNameChar(next)) {
            name.append(next);
        }
        else {
            throw new IOException(strings[1] + next);
        }

        next = readQualifiedName(name, stream);
        if (next != '=') {
            throw new IOException(strings[0] + next);
        }
        next = readChar(stream);
        if (next != '"') {
            throw new IOException(strings[2] + next);
        }

        // read the value
        next = readQuotedValue(value, stream);

        attributes.put(name.toString(), value.toString());

        return next;
    }

    protected char readQuotedValue(StringBuffer buf, Reader stream) throws IOException {
        int flag = DebugLog.flag;
        char next = readChar(stream);
        while (next != '"') {
            buf.append(next);
            next = readChar(stream);
            if (flag != 0) {
                break;
            }
        }
        return next;
    }

    protected char readChar(Reader stream) throws IOException {
        char ret = (char)stream.read();
        rawText.append(ret);
        return ret;
    }

    private boolean isNameChar(char c) {
        return Character.isLetter(c) || c == '-' || c == '_' || c == '.';
    }

    static private String xorString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 92; break;
                case 1 : c ^= 121; break;
                case 2 : c ^= 104; break;
                case 3 : c ^= 42; break;
                default: c ^= 113; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[]{
            xorString("".toCharArray()),
            xorString("".toCharArray()),
            xorString("".toCharArray()),
            xorString("".toCharArray()),
            xorString("".toCharArray()),
            xorString("".toCharArray())
    };
}
