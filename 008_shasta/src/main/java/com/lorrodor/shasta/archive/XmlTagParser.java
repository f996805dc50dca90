/*
 * Reads one XML-style tag from a Reader one character at a time. It records the tag name, whether
 * the tag opens or closes, its name="value" attributes, and every character it consumed. Callers
 * enter through readStartChar, when they already hold the first character, or through
 * expectOpenTag. Both hand off to readTagName, which reads the name and then the attribute list.
 * All readers append to the same instance buffers, so names, attributes and raw text pile up
 * across tags unless reset is called between them.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.LoggerFactory;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

class XmlTagParser {

    public static final char OPEN_TAG = '<';
    public static final char CLOSE_TAG = '>';
    /**
     * Assigned in the static block from the first decoded entry, and used by loadAttributeClass as
     * the key into the attribute map.
     */
    public static final String CLASS_ATTRIBUTE;
    public static final char NAMESPACE_SEPARATOR = ':';

    /**
     * Holds only the tag name, without the leading '<' or any '/'.
     */
    private StringBuffer text;
    /**
     * Maps each full attribute name, including any "prefix:" part, to its unquoted value; a
     * repeated name keeps the last value read.
     */
    private HashMap attributes;
    private boolean inTag;
    /**
     * Stays true unless the character right after '<' is '/', which makes isEndTag true.
     */
    private boolean startTag;
    /**
     * Gets every character consumed, delimiters and the terminators of names and values included,
     * as readRawChar appends each one.
     */
    private StringBuffer rawText;

    /**
     * Holds the six error-message prefixes at indices 0 to 5, filled from encoded entries 1 to 6.
     */
    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        String[] table = new String[6];
        String classAttribute = null;
        // Each character is XORed with one of five masks chosen by its position mod 5; for
        // example, position 7 gives 7 % 5 = 2 and so uses 107.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            String value = new String(chars).intern();
            // Entry 0 goes to CLASS_ATTRIBUTE, so later entries shift down by one into the table.
            if (n == 0) {
                classAttribute = value;
            } else {
                table[n - 1] = value;
            }
        }
        CLASS_ATTRIBUTE = classAttribute;
        strings = table;
    }

    public XmlTagParser() {
        reset();
    }

    public String getText() {
        return text.toString();
    }

    /**
     * Returns null when the attribute is absent or Class.forName throws ClassNotFoundException.
     * Other loading errors still propagate, and a successful forName initializes the class,
     * running its static initializers.
     */
    public Class loadAttributeClass() {
        String klassName = (String) attributes.get(CLASS_ATTRIBUTE);
        Class klass = null;

        try {
            if (klassName != null) {
                klass = Class.forName(klassName);
            }
        } catch (ClassNotFoundException e) { }

        return klass;
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    /**
     * Builds the key the way readQualifiedName stores prefixed names; for example, name "id" in
     * namespace "x" looks up "x:id".
     */
    public String getNamespacedAttribute(String name, String namespace) {
        return (String) attributes.get(namespace+NAMESPACE_SEPARATOR+name);
    }

    public boolean isEndTag() {
        return !startTag;
    }

    public String getRawText() {
        return rawText.toString();
    }

    /**
     * Swaps in fresh buffers and a fresh map, so strings returned earlier by getText or getRawText
     * are unaffected.
     */
    public void reset() {
        attributes = new HashMap();
        text = new StringBuffer();
        inTag = false;
        startTag = true;
        rawText = new StringBuffer();
    }

    /**
     * The caller has already consumed c, so it is added to rawText here rather than by
     * readRawChar. A non-whitespace c must be '<', or an IOException carrying strings[4] is
     * thrown. When LoggerFactory.stopFlag is nonzero, control falls through to expectOpenTag even
     * after a tag was read.
     */
    public void readStartChar(char c, Reader in) throws IOException {
        rawText.append(c);

        if (!Character.isWhitespace(c)) {
            if (c != OPEN_TAG) {
                throw new IOException(strings[4]);
            }
            readTagName(in);
            // we got our open tag: we're done!
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }

        // leading whitespace: find open tag
        expectOpenTag(in);
    }

    /**
     * Skips whitespace, then demands '<'. The error message is strings[0] followed by the
     * offending character.
     */
    public void expectOpenTag(Reader in) throws IOException {
        char c = skipWhitespace(in);

        if (c != OPEN_TAG) {
            throw new IOException(strings[0]+c);
        }

        readTagName(in);
    }

    /**
     * A leading '/' marks an end tag and is not stored in the name; any other first character must
     * be a name character and becomes the first letter of text. The tag ends at once if the
     * character after the name is '>'. Otherwise that character is dropped and attributes are
     * read; for "<item a=\"1\">" the name is "item", the space ends it, and readAttributes starts
     * at 'a'.
     */
    protected char readTagName(Reader in) throws IOException {
        char c = readRawChar(in);

        tagStart: {
            if (c == '/') {
                startTag = false;
                if (LoggerFactory.stopFlag == 0) {
                    break tagStart;
                }
            }
            startTag = true;
            if (!isNameChar(c)) {
                throw new IOException(strings[5] + c);
            }
            text.append(c);
        }

        c = readIdentifier(text, in);

        // if we have found the end of the tag: return
        if (c == CLOSE_TAG) {
            return c;
        }

        // read the attributes.
        return c = readAttributes(attributes, in);
    }

    /**
     * The abort value is read once on entry. While it is zero, the method loops until the first
     * non-whitespace character and returns that character; otherwise it stops after checking at
     * most two characters.
     */
    protected char skipWhitespace(Reader in) throws IOException {
        int abort = LoggerFactory.stopFlag;
        char c = readRawChar(in);
        do {
            if (!Character.isWhitespace(c)) {
                return c;
            }
            c = readRawChar(in);
        } while (abort == 0);

        return c;
    }

    /**
     * Like readIdentifier, but also keeps ':' so a name such as "x:id" is stored whole. The first
     * character that is neither a name character nor ':' is returned and not appended.
     */
    protected char readQualifiedName(StringBuffer name, Reader in) throws IOException {
        int abort = LoggerFactory.stopFlag;
        char c = readRawChar(in);
        while (true) {
            if (isNameChar(c)) {
                name.append(c);
                c = readRawChar(in);
            } else if (abort == 0) {
                if (c != NAMESPACE_SEPARATOR) {
                    return c;
                }
                name.append(c);
                c = readRawChar(in);
            }
            if (abort != 0) break;
        }

        return c;
    }

    /**
     * Appends name characters and returns the first other character. Digits are not name
     * characters, so "h1" stops at '1'.
     */
    protected char readIdentifier(StringBuffer identifier, Reader in) throws IOException {
        int abort = LoggerFactory.stopFlag;
        char c = readRawChar(in);
        while (isNameChar(c)) {
            identifier.append(c);
            c = readRawChar(in);
            if (abort != 0) break;
        }

        return c;
    }

    /**
     * Calls readAttribute over and over, so every attribute lands in the given map, until one call
     * reports '>'.
     */
    protected char readAttributes(HashMap attributes, Reader in) throws IOException {
        int abort = LoggerFactory.stopFlag;
        while (true) {
            char c = readAttribute(attributes, in);
            while (c == CLOSE_TAG) {
                if (abort == 0) {
                    return c;
                }
            }
        }
    }

    /**
     * Accepts only name="value" with no spaces around '=' and double quotes only; "a = \"1\""
     * fails at the space with strings[3]. When the attribute is stored, the method returns the
     * closing quote, so readAttributes keeps looping.
     */
    protected char readAttribute(HashMap attributes, Reader in) throws IOException {
        StringBuffer name = new StringBuffer();
        StringBuffer value = new StringBuffer();

        // read to begin of attribute name
        char c = skipWhitespace(in);

        // if we've found the end of the tag: return.
        if (c == CLOSE_TAG) {
            return c;
        }

        // else the first char must be the beginning of an identifier.
        if (!isNameChar(c)) {
            // The first character after whitespace must start a name; for example, a digit here
            // throws strings[1] plus that digit.
            throw new IOException(strings[1]+c);
        }
        name.append(c);

        // read the rest of the name
        c = readQualifiedName(name, in);

        if (c != '=') {
            throw new IOException(strings[3]+c);
        }

        c = readRawChar(in);
        // A single quote or any other character after '=' throws strings[2] plus that character.
        if (c != '"') {
            throw new IOException(strings[2]+c);
        }

        c = readQuotedValue(value, in);

        attributes.put(name.toString(), value.toString());

        return c;
    }

    /**
     * Copies characters as they come, with no escape handling, until the next '"'. That closing
     * quote is returned and not stored.
     */
    protected char readQuotedValue(StringBuffer value, Reader in) throws IOException {
        int abort = LoggerFactory.stopFlag;
        char c = readRawChar(in);
        while (true) {
            if (c == '"') {
                return c;
            }
            value.append(c);
            c = readRawChar(in);
            if (abort != 0) break;
        }

        return c;
    }

    protected char readRawChar(Reader in) throws IOException {
        char c = (char)in.read();
        rawText.append(c);
        return c;
    }

    /**
     * Letters, '-', '_' and '.' only; ':' is added separately by readQualifiedName.
     */
    private boolean isNameChar(char c) {
        return Character.isLetter(c) || c == '-' || c == '_' || c == '.';
    }
}
