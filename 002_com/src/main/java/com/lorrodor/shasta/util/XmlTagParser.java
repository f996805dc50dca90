/*
 * Reads one XML-style tag from a Reader, one character at a time. It puts the element name in text
 * and attributes in a map, records whether the tag is an end tag, and copies every character it
 * consumes into rawText. The entry points are readTag, for a first character the caller has
 * already read, and readTagStart. Both lead to readTagName, then readWord, then readAttributes.
 * Call reset before each new tag, because the buffers and map otherwise keep growing.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

class XmlTagParser {
    public static final char LT = '<';
    public static final char GT = '>';
    /**
     * Attribute key whose value getTargetClass loads as a class name.
     */
    public static final String CLASS_ATTR = xorToString("".toCharArray());
    /**
     * Joins prefix and key in getNamespacedAttribute; readName keeps it inside attribute names, so
     * a prefixed name is stored as one key.
     */
    public static final char NS_SEPARATOR = ':';

    /**
     * Every character read, including the first one and the closing '>'.
     */
    private StringBuffer rawText;
    /**
     * Element name, without the leading '/' of an end tag.
     */
    private StringBuffer text;
    private HashMap attributes;
    private boolean opening;
    private boolean closed;

    public XmlTagParser() {
        reset();
    }

    public String getText() {
        return text.toString();
    }

    /**
     * Returns null when the attribute is absent or Class.forName throws ClassNotFoundException;
     * other errors from Class.forName propagate.
     */
    public Class getTargetClass() {
        String className = (String) attributes.get(CLASS_ATTR);
        Class targetClass = null;

        try {
            if (className != null) {
                targetClass = Class.forName(className);
            }
        } catch (ClassNotFoundException ex) {
        }

        return targetClass;
    }

    public String getAttribute(String key) {
        return (String) attributes.get(key);
    }

    /**
     * For example, key "id" with prefix "x" looks up "x:id".
     */
    public String getNamespacedAttribute(String key, String prefix) {
        return (String) attributes.get(prefix + NS_SEPARATOR + key);
    }

    public boolean isEndTag() {
        return !opening;
    }

    public String getRawText() {
        return rawText.toString();
    }

    /**
     * Fresh buffers and map are created; values returned earlier by the getters stay as they were.
     */
    public void reset() {
        attributes = new HashMap();
        text = new StringBuffer();
        closed = false;
        opening = true;
        rawText = new StringBuffer();
    }

    /**
     * firstChar is added to rawText so the raw text starts at the real beginning. A whitespace
     * first character lets readTagStart skip further whitespace; anything else must be '<'.
     */
    public void readTag(char firstChar, Reader in) throws IOException {
        rawText.append(firstChar);

        if (!Character.isWhitespace(firstChar)) {
            if (firstChar != LT) {
                throw new IOException(lookupStrings[1]);
            }
            readTagName(in);
        } else {
            readTagStart(in);
        }
    }

    /**
     * The exception message ends with the offending character.
     */
    public void readTagStart(Reader in) throws IOException {
        char lt = skipWhitespace(in);
        if (lt != LT) {
            throw new IOException(lookupStrings[0] + lt);
        }

        readTagName(in);
    }

    /**
     * Returns the character that ended the tag. For "</a>", '/' marks an end tag, readWord
     * collects "a" and returns '>', so attributes are skipped. For "<img src=\"x\">", 'i' is kept,
     * readWord adds "mg" and stops at the space, and readAttributes reads the rest.
     */
    protected char readTagName(Reader in) throws IOException {
        char c = readChar(in);

        if (c == '/') {
            opening = false;
        } else {
            opening = true;

            if (!isNameChar(c)) {
                throw new IOException(lookupStrings[5] + c);
            }
            text.append(c);
        }

        char c1 = readWord(text, in);
        if (c1 != GT) {
            c1 = readAttributes(attributes, in);
        }
        return c1;
    }

    /**
     * Returns the first non-whitespace character, which has already been consumed.
     */
    protected char skipWhitespace(Reader in) throws IOException {
        char nextc = readChar(in);

        do {
            if (!Character.isWhitespace(nextc)) {
                break;
            }
            nextc = readChar(in);
        } while (true);

        return nextc;
    }

    /**
     * Like readWord but also accepts ':'. It is used for attribute names, so prefixed names stay
     * whole. The returned terminator is consumed but not put into buf.
     */
    protected char readName(StringBuffer buf, Reader in) throws IOException {
        char nextc = readChar(in);

        do {
            if (isNameChar(nextc)) {
                buf.append(nextc);
                nextc = readChar(in);
            } else if (nextc == NS_SEPARATOR) {
                buf.append(nextc);
                nextc = readChar(in);
            } else {
                break;
            }
        } while (true);

        return nextc;
    }

    /**
     * Used for element names, so ':' ends the word here.
     */
    protected char readWord(StringBuffer buf, Reader in) throws IOException {
        char nextc = readChar(in);

        do {
            if (isNameChar(nextc)) {
                buf.append(nextc);
                nextc = readChar(in);
            } else {
                break;
            }
        } while (true);

        return nextc;
    }

    /**
     * readAttribute returns the closing quote after each value, so the loop runs again. For a="1"
     * b="2"> it sees '"', '"' and then '>'.
     */
    protected char readAttributes(HashMap attributes, Reader in) throws IOException {
        char nextc;

        do {
            nextc = readAttribute(attributes, in);
        } while (nextc != GT);

        return nextc;
    }

    /**
     * The name must be followed directly by '=' and then a double quote. A repeated name replaces
     * the earlier value in the map.
     */
    protected char readAttribute(HashMap attributes, Reader in) throws IOException {
        StringBuffer name = new StringBuffer();
        StringBuffer value = new StringBuffer();
        char nextc = skipWhitespace(in);

        if (nextc == GT) {
            return nextc;
        }

        if (!isNameChar(nextc)) {
            throw new IOException(lookupStrings[4] + nextc);
        }
        name.append(nextc);

        nextc = readName(name, in);
        if (nextc != '=') {
            throw new IOException(lookupStrings[2] + nextc);
        }

        nextc = readChar(in);
        if (nextc != '\"') {
            throw new IOException(lookupStrings[3] + nextc);
        }

        // The value is taken verbatim up to the next double quote, with no entity handling.
        nextc = readQuoted(value, in);
        attributes.put(name.toString(), value.toString());

        return nextc;
    }

    protected char readQuoted(StringBuffer buf, Reader in) throws IOException {
        char nextc = readChar(in);

        do {
            if (nextc != '\"') {
                buf.append(nextc);
                nextc = readChar(in);
            } else {
                break;
            }
        } while (true);

        return nextc;
    }

    /**
     * Terminators pass through here too, so rawText holds them even when callers drop them.
     */
    protected char readChar(Reader in) throws IOException {
        char c = (char) in.read();
        rawText.append(c);
        return c;
    }

    /**
     * Digits, ':' and whitespace are not name characters.
     */
    private boolean isNameChar(char c) {
        return Character.isLetter(c) || c == '-' || c == '_' || c=='.';
    }


    /**
     * Prefixes for the IOException messages, used by index in readTagStart, readTag, readAttribute
     * and readTagName.
     */
    private static final String[] lookupStrings;
    static {
        String[] lookupStrings_ = new String[6];
        int i = 0;
        lookupStrings_[i++] = xorToString("".toCharArray());
        lookupStrings_[i++] = xorToString("".toCharArray());
        lookupStrings_[i++] = xorToString("".toCharArray());
        lookupStrings_[i++] = xorToString("".toCharArray());
        lookupStrings_[i++] = xorToString("".toCharArray());
        lookupStrings_[i++] = xorToString("".toCharArray());
        lookupStrings = lookupStrings_;
    }
    // Decodes an encoded string constant with a repeating five-character key.
    private static String xorToString(char[] result) {
        // This starting key is replaced on every pass, so the position switch alone picks each
        // key.
        char k_ = 0x21;
        for (int i = 0, l = result.length; i < l; i++) {
            char c = result[i];
            switch (i % 5) {
                case 0: k_ = 0x64; break;
                case 1: k_ = 0x34; break;
                case 2: k_ = 0x6B; break;
                case 3: k_ = 0x02; break;
                case 4: k_ = 0x21; break;
                default: k_ = 0x21; break;
            }
            c ^= k_;
            result[i] = c;
        }
        return new String(result).intern();
    }
}
