/*
 * Reads one XML start or end tag from a Reader, one character at a time. parseStart or
 * expectTagStart finds the opening bracket, parseTagHead reads an end-tag slash and the name, and
 * parseAttributes calls parseAttribute for each name="value" pair until the closing bracket. Every
 * character taken through readChar is also copied into rawText, so a caller can write the tag back
 * as text. reset clears all state so one instance can be reused for the next tag.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

class XmlTag {
    public static final char TAG_OPEN = '<';
    public static final char TAG_CLOSE = '>';
    public static final String CLASS_ATTRIBUTE;
    public static final char NAMESPACE_SEPARATOR = ':';
    /**
     * This also holds the lookahead character that ended the tag, together with any whitespace
     * read before the bracket.
     */
    private StringBuffer rawText;
    private StringBuffer name;
    private HashMap attributes;
    private boolean startTag;
    private boolean parsed;

    public XmlTag() {
        reset();
    }

    public String getName() {
        return name.toString();
    }

    /**
     * Returns null when the class attribute is absent or Class.forName can't find the class; the
     * exception is swallowed.
     */
    public Class getLoadedClass() {
        String className = (String) attributes.get(CLASS_ATTRIBUTE);
        Class cls = null;

        try {
            if (className != null)
                cls = Class.forName(className);
        } catch (ClassNotFoundException cnfex) {
        }

        return cls;
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    /**
     * Keys are stored as written, so namespace x and name y look up the key x:y.
     */
    public String getNamespacedAttribute(String name, String namespace) {
        return (String) attributes.get(namespace + NAMESPACE_SEPARATOR + name);
    }

    public boolean isEndTag() {
        return !startTag;
    }

    public String getRawText() {
        return rawText.toString();
    }

    public void reset() {
        attributes = new HashMap();

        name = new StringBuffer();

        parsed = false;
        startTag = true;
        rawText = new StringBuffer();
    }

    /**
     * current was already read by the caller: whitespace means the tag is still ahead, an opening
     * bracket means the head follows, and anything else throws with strings[1].
     */
    public void parseStart(char current, Reader reader) throws IOException {
        rawText.append(current);

        if (Character.isWhitespace(current))
            expectTagStart(reader);
        else if (current == TAG_OPEN) {
            parseTagHead(reader);
            if (AppLogs.stopRequested != 0)
                expectTagStart(reader);
        } else
            throw new IOException(strings[1]);
    }

    public void expectTagStart(Reader reader) throws IOException {
        char c = skipWhitespace(reader);

        if (c == TAG_OPEN)
            parseTagHead(reader);
        else
            throw new IOException(strings[2] + c);
    }

    /**
     * Parses the name and attributes from an XML element.
     */
    protected char parseTagHead(Reader reader) throws IOException {
        // An end tag's slash is consumed here, while a start tag's first character must pass
        // isNameChar.
        char c = readChar(reader);

        if (c == '/' && AppLogs.stopRequested == 0) {
            startTag = false;
        } else {
            startTag = true;

            if (isNameChar(c)) {
                name.append(c);
            } else {
                throw new IOException(strings[0] + c);
            }
        }

        // Attributes are parsed only when the name isn't directly followed by the closing bracket,
        // so <a> returns here while <a x="1"> goes on.
        c = readIdentifier(name, reader);
        if (c != TAG_CLOSE)
            c = parseAttributes(attributes, reader);

        return c;
    }

    /**
     * Skips whitespace.
     */
    protected char skipWhitespace(Reader reader) throws IOException {
        int stopFlag = AppLogs.stopRequested;
        char c = readChar(reader);

        while (Character.isWhitespace(c)) {
            c = readChar(reader);

            if (stopFlag != 0) {
                return c;
            }
        }

        return c;
    }

    /**
     * Read the name of the attribute (text up to the '=' sign).
     */
    protected char readName(StringBuffer name, Reader reader) throws IOException {
        // When AppLogs.stopRequested is zero, colons are collected with the name characters, so a
        // key such as ns:key is stored whole. The first other character, normally '=', is
        // returned.
        int stopFlag = AppLogs.stopRequested;
        char c = readChar(reader);

        do {
            if (!isNameChar(c)) {
                if (stopFlag == 0) {
                    if (c != ':')
                        break;

                    name.append(c);
                    c = readChar(reader);
                }
            } else {
                name.append(c);
                c = readChar(reader);
            }
        } while (stopFlag == 0);

        return c;
    }

    /**
     * A colon ends this read and comes back as the lookahead, unlike in readName.
     */
    protected char readIdentifier(StringBuffer name, Reader reader) throws IOException {
        int stopFlag = AppLogs.stopRequested;
        char c = readChar(reader);

        while (isNameChar(c)) {
            name.append(c);
            c = readChar(reader);

            if (stopFlag != 0) {
                return c;
            }
        }

        return c;
    }

    /**
     * Parse all tag attributes up to the tag close '>' character.
     */
    protected char parseAttributes(HashMap attrs, Reader reader)
            throws IOException {
        // Each pass stores one pair with HashMap.put, so a repeated attribute name keeps its last
        // value.
        int stopFlag = AppLogs.stopRequested;
        char c;

        while (true) {
            c = parseAttribute(attrs, reader);
            while (c == TAG_CLOSE) {
                if (stopFlag == 0) {
                    return c;
                }
            }
        }
    }

    /**
     * Parses a key/value pair and returns the lookahead character.
     */
    protected char parseAttribute(HashMap attrs, Reader reader) throws IOException {
        // Expects whitespace, a name, '=', a double quote and a quoted value, in that order.
        // Anything else throws an IOException built from the string table plus the offending
        // character. The closing quote is returned, so parseAttributes calls again and that call
        // finds the '>'.
        StringBuffer name = new StringBuffer();
        StringBuffer value = new StringBuffer();
        char c, last;

        // First parse the key ....
        c = skipWhitespace(reader);
        if (c == TAG_CLOSE)
            return c;

        // If we hit a tag close
        // then everything is parsed.

        // Parse the name
        if (isNameChar(c))
            name.append(c);
        else
            throw new IOException(strings[3] + c);

        // Parse until '='
        c = readName(name, reader);
        if (c != '=')
            throw new IOException(strings[5] + c);

        // Look for the quote
        c = readChar(reader);
        if (c != '"')
            throw new IOException(strings[4] + c);

        // Parse the quoted value
        last = readQuotedValue(value, reader);

        // Add to the attribute map
        attrs.put(name.toString(), value.toString());

        return last;
    }

    /**
     * Read text between quotes.
     */
    protected char readQuotedValue(StringBuffer value, Reader reader)
            throws IOException {
        // The closing quote isn't appended to value; it is the character returned.
        int stopFlag = AppLogs.stopRequested;
        char c = readChar(reader);

        // Stop at the end of the input as well, where no closing quote follows
        while (c != '"' && c != (char) -1) {
            value.append(c);
            c = readChar(reader);

            if (stopFlag != 0) {
                return c;
            }
        }

        return c;
    }

    /**
     * Reads a character.
     */
    protected char readChar(Reader reader) throws IOException {
        // read returns -1 at end of input, which this cast turns into the char 0xFFFF; that char
        // is also recorded in rawText.
        char c = (char) reader.read();
        rawText.append(c);

        return c;
    }

    /**
     * A Character test for XML names.
     */
    private boolean isNameChar(char c) {
        // Digits and colons are not name characters, so in the name h1 only h is collected.
        return Character.isLetter(c) || c == '-' || c == '_' || c == '.';
    }

    // Error messages
    private static final String[] strings;

    static {
        CLASS_ATTRIBUTE = decode("");
        String[] tempStrings = new String[6];
        tempStrings[0] = decode("");
        tempStrings[1] = decode("");
        tempStrings[2] = decode("");
        tempStrings[3] = decode("");
        tempStrings[4] = decode("");
        tempStrings[5] = decode("");
        strings = tempStrings;
    }

    /**
     * Each character is XORed with one of five keys chosen by index modulo 5, so index 5 reuses
     * the first key, and the result is interned.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 69;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
