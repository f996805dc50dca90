/*
 * Parses one markup tag from a Reader, character by character, into a name, an attribute map and
 * the endTag flag. rawBuffer keeps every character consumed, so getText can reproduce the tag.
 * Parsing enters through readAfterChar or readOpeningTag, goes to readTagHead for the optional '/'
 * and the name, then to readAttributes and readAttribute for name="value" pairs up to '>'. Every
 * character passes through readChar, which is what fills rawBuffer. Any deviation from this shape
 * raises IOException with a message from the strings table, which the static block fills.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

class MarkupTag
{
    public static final char OPEN_TAG = '<';
    public static final char CLOSE_TAG = '>';
    /**
     * The attribute key that loadClass reads; the static block sets it.
     */
    public static final String CLASS_ATTRIBUTE;
    public static final char NAMESPACE_SEPARATOR = ':';
    /**
     * Every character read for this tag, including the leading '<' and the character that ended
     * each step.
     */
    private StringBuffer rawBuffer;
    private StringBuffer tagName;
    private HashMap attributes;
    /**
     * Set to false when the tag starts with '/', and true otherwise; isStartTag returns its
     * negation, so isStartTag is true for '</name' tags.
     */
    private boolean endTag;
    private boolean pending;
    private static final String[] strings;
    
    public MarkupTag() {
        this.reset();
    }
    
    public String getTagName() {
        return this.tagName.toString();
    }
    
    /**
     * Looks up the value stored under CLASS_ATTRIBUTE and loads it with one-argument
     * Class.forName, which also initializes the class. It returns null when the attribute is
     * absent or no such class is found.
     */
    public Class loadClass() {
        final String s = (String)this.attributes.get(MarkupTag.CLASS_ATTRIBUTE);
        Class<?> forName = null;
        try {
            if (s != null) {
                forName = Class.forName(s);
            }
        }
        catch (ClassNotFoundException ex) {}
        return forName;
    }
    
    public String getAttribute(final String s) {
        return (String)this.attributes.get(s);
    }
    
    /**
     * The key is built as prefix, ':', then local name, so getNamespacedAttribute("id", "x") looks
     * up "x:id". Keys are stored as written, so only attributes written with that prefix are
     * found.
     */
    public String getNamespacedAttribute(final String s, final String s2) {
        return (String)this.attributes.get(s2 + ':' + s);
    }
    
    public boolean isStartTag() {
        return !this.endTag;
    }
    
    public String getText() {
        return this.rawBuffer.toString();
    }
    
    /**
     * New objects replace the old ones rather than clearing them. endTag is set to true, so a
     * fresh tag reports isStartTag false until readTagHead runs.
     */
    public void reset() {
        this.attributes = new HashMap();
        this.tagName = new StringBuffer();
        this.pending = false;
        this.endTag = true;
        this.rawBuffer = new StringBuffer();
    }
    
    /**
     * c is a character the caller has already read; it is recorded here so getText includes it. A
     * '<' goes straight to readTagHead, whitespace falls through to readOpeningTag to find the
     * '<', and any other character raises IOException.
     */
    public void readAfterChar(final char c, final Reader reader) throws IOException {
        this.rawBuffer.append(c);
        if (!Character.isWhitespace(c)) {
            if (c != '<') {
                throw new IOException(MarkupTag.strings[0]);
            }
            this.readTagHead(reader);
            if (!Flags.includeVirtual) {
                return;
            }
        }
        this.readOpeningTag(reader);
    }
    
    /**
     * Only whitespace may come before the '<'; otherwise the error message names the first other
     * character found.
     */
    public void readOpeningTag(final Reader reader) throws IOException {
        final char skipWhitespace = this.skipWhitespace(reader);
        if (skipWhitespace != '<') {
            throw new IOException(MarkupTag.strings[1] + skipWhitespace);
        }
        this.readTagHead(reader);
    }
    
    /**
     * The first character after '<' decides the kind of tag: '/' marks a '</name' tag and is not
     * added to the name, while any other character must be a name character. A '>' right after the
     * name ends the tag; otherwise attributes follow. For example, '<a href="x">' gives the name
     * "a" and href=x. '<a/>' fails, because '/' is neither '>' nor a name character.
     */
    protected char readTagHead(final Reader reader) throws IOException {
        final char first = this.readChar(reader);
        if (first == '/') {
            this.endTag = false;
        }
        if (first != '/' || Flags.includeVirtual) {
            this.endTag = true;
            if (!this.isNameChar(first)) {
                throw new IOException(MarkupTag.strings[5] + first);
            }
            this.tagName.append(first);
        }
        char c = this.readName(this.tagName, reader);
        if (c != '>') {
            c = this.readAttributes(this.attributes, reader);
        }
        return c;
    }
    
    /**
     * Returns the first non-whitespace character; the skipped whitespace is still recorded in
     * rawBuffer.
     */
    protected char skipWhitespace(final Reader reader) throws IOException {
        final boolean includeVirtual = Flags.includeVirtual;
        char c = this.readChar(reader);
        while (Character.isWhitespace(c)) {
            final char next = this.readChar(reader);
            if (includeVirtual) {
                return next;
            }
            c = next;
        }
        return c;
    }
    
    // Reads name characters and ':' separators; returns the first other character.
    protected char readQualifiedName(final StringBuffer sb, final Reader reader) throws IOException {
        final boolean includeVirtual = Flags.includeVirtual;
        char c = this.readChar(reader);
        do {
            if (this.isNameChar(c)) {
                sb.append(c);
                c = this.readChar(reader);
            }
            else if (!includeVirtual) {
                if (c != ':') {
                    return c;
                }
                sb.append(c);
                c = this.readChar(reader);
            }
        } while (!includeVirtual);
        return c;
    }
    
    /**
     * Returns the first non-name character, which has already been consumed and recorded.
     */
    protected char readName(final StringBuffer sb, final Reader reader) throws IOException {
        final boolean includeVirtual = Flags.includeVirtual;
        char c = this.readChar(reader);
        while (this.isNameChar(c)) {
            sb.append(c);
            final char next = this.readChar(reader);
            if (includeVirtual) {
                return next;
            }
            c = next;
        }
        return c;
    }
    
    /**
     * Each readAttribute call consumes one name="value" pair, returning the closing quote, or else
     * the final '>', which ends the loop.
     */
    protected char readAttributes(final HashMap hashMap, final Reader reader) throws IOException {
        final boolean includeVirtual = Flags.includeVirtual;
        while (true) {
            final char c = this.readAttribute(hashMap, reader);
            while (c == '>') {
                if (!includeVirtual) {
                    return c;
                }
            }
        }
    }
    
    /**
     * The accepted form is whitespace, a name, '=' with no space before or after it, then a
     * double-quoted value; single quotes or spaces around '=' raise IOException. For example, '
     * id="7"' stores "id" -> "7" and returns the closing quote. A repeated name overwrites the
     * earlier value.
     */
    protected char readAttribute(final HashMap hashMap, final Reader reader) throws IOException {
        final StringBuffer sb = new StringBuffer();
        final StringBuffer sb2 = new StringBuffer();
        char skipWhitespace = this.skipWhitespace(reader);
        if (skipWhitespace == '>') {
            return skipWhitespace;
        }
        if (!this.isNameChar(skipWhitespace)) {
            throw new IOException(MarkupTag.strings[3] + skipWhitespace);
        }
        sb.append(skipWhitespace);
        skipWhitespace = this.readQualifiedName(sb, reader);
        if (skipWhitespace != '=') {
            throw new IOException(MarkupTag.strings[4] + skipWhitespace);
        }
        skipWhitespace = this.readChar(reader);
        if (skipWhitespace != '\"') {
            throw new IOException(MarkupTag.strings[2] + skipWhitespace);
        }
        final char quotedValue = this.readQuotedValue(sb2, reader);
        hashMap.put(sb.toString(), sb2.toString());
        return quotedValue;
    }
    
    /**
     * The value is taken literally up to the next '"', with no escape handling, and that closing
     * quote is returned.
     */
    protected char readQuotedValue(final StringBuffer sb, final Reader reader) throws IOException {
        final boolean includeVirtual = Flags.includeVirtual;
        char c = this.readChar(reader);
        while (c != '\"') {
            sb.append(c);
            final char next = this.readChar(reader);
            if (includeVirtual) {
                return next;
            }
            c = next;
        }
        return c;
    }
    
    /**
     * At end of input this returns U+FFFF, which is also recorded in rawBuffer.
     */
    protected char readChar(final Reader reader) throws IOException {
        final char c = (char)reader.read();
        this.rawBuffer.append(c);
        return c;
    }
    
    /**
     * Digits are not name characters, so a name stops at its first digit.
     */
    private boolean isNameChar(final char c) {
        return Character.isLetter(c) || c == '-' || c == '_' || c == '.';
    }
    
    // Decodes the XOR-obfuscated string constants.
    static {
        final String[] array = new String[6];
        String[] array2 = array;
        int n = 0;
        String s = "";
        // Starting at state 5 sets CLASS_ATTRIBUTE first. The default branch (state -1) then fills
        // slot 0, states 0 to 3 fill slots 1 to 4, and state 4 fills slot 5 and leaves the loop.
        int n2 = 5;
        String classAttribute = null;
        while (true) {
            final int n3 = n2;
            final char[] charArray = s.toCharArray();
            final int length = charArray.length;
            final char[] array3 = charArray;
            for (int i = 0; i < length; ++i) {
                final char[] array4 = array3;
                final int n4 = i;
                // The XOR key for each character depends on its index mod 5, cycling through 46,
                // 103, 89, 124 and 77.
                array4[n4] ^= (char)((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 77 : 124) : 89) : 103) : 46);
            }
            final String s2 = new String(array3).intern();
            switch (n3) {
                case 0: {
                    array2[n] = s2;
                    array2 = array;
                    n = 2;
                    s = "";
                    n2 = 1;
                    continue;
                }
                case 1: {
                    array2[n] = s2;
                    array2 = array;
                    n = 3;
                    s = "";
                    n2 = 2;
                    continue;
                }
                case 2: {
                    array2[n] = s2;
                    array2 = array;
                    n = 4;
                    s = "";
                    n2 = 3;
                    continue;
                }
                case 3: {
                    array2[n] = s2;
                    array2 = array;
                    n = 5;
                    s = "";
                    n2 = 4;
                    continue;
                }
                case 4: {
                    array2[n] = s2;
                    break;
                }
                case 5: {
                    classAttribute = s2;
                    s = "";
                    n2 = -1;
                    continue;
                }
                default: {
                    array2[n] = s2;
                    array2 = array;
                    n = 1;
                    s = "";
                    n2 = 0;
                    continue;
                }
            }
            break;
        }
        CLASS_ATTRIBUTE = classAttribute;
        strings = array;
    }
}
