package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

/**
 * Class parsing a XML tag.
 */
class XmlParser {

    /**
     * The '&lt;' character.
     */
    public static final char LT = '<';

    /**
     * The '&gt;' character.
     */
    public static final char GT = '>';

    /**
     * Key of the attribute naming a class.
     */
    public static final String classAttribute;

    /**
     * The ':' character.
     */
    public static final char COLON = ':';

    /**
    * Name of the tag.
    */
    private StringBuffer tagName;

    // Character buffer.
    private StringBuffer rawText;

    /**
    * The attributes.
    */
    private HashMap attributes;

    /**
    * Flag indicating an opening tag.
    */
    private boolean opening;
    /**
    * Pending flag, cleared on reset.
    */
    private boolean pending;

    private static final String[] encryptedStrings;

    // Decodes the string constants.
    static {
	classAttribute = decode("");
	encryptedStrings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    public XmlParser() {
	reset();
    }

    /** Copies the text before the next tag into <code>text</code> and reads that tag;
     * returns null when the reader ends first (as 011 util.TagReader.readTextUntilTag).
     * @param text receives the characters before the tag
     * @param in {@link Reader}
     * @return the tag read, or null
     * @throws IOException
     */
    public static XmlParser readTag(StringBuffer text, Reader in) throws IOException {
	int c = in.read();
	while (c != -1 && c != LT) {
	    text.append((char) c);
	    c = in.read();
	}
	if (c == -1) {
	    return null;
	}
	XmlParser tag = new XmlParser();
	tag.handleChar(LT, in);
	return tag;
    }

    private static String decode(String string) {
	char[] temp = string.toCharArray();
	for (int currIndex = 0; currIndex < temp.length; currIndex++) {
	    temp[currIndex] = (char) (temp[currIndex] ^ (currIndex % 5 > 2 ? (currIndex % 5 > 3 ? 118 : 37) : (currIndex % 5 > 1 ? 2
		    : (currIndex % 5 > 0 ? 4 : 93))));
	}
	return new String(temp).intern();
    }

    /**
    * Get name of the tag.
    * @return the name of the tag, e.g. "tag" for "&lt;tag attr="42"/&gt;"
    */
    public String getTagName() {
	return this.tagName.toString();
    }

    /**
     * Get class instance as indicated by
     * the 'classAttribute' attribute.
     * @return the Class instance if available, otherwise null.
    */
    public Class loadClass() {
	String dateString = (String) attributes.get(XmlParser.classAttribute);
	Class date = null;
	try {
	    if (dateString != null) {
		date = Class.forName(dateString);
	    }
	} catch (ClassNotFoundException name) {
	}
	return date;
    }

    /**
     * Returns the value of an attribute without namespace.
     * @param name String
     * @return the value for the attribute 'name' if set,
     *         otherwise null.
     */
    public String getAttribute(String name) {
	return (String) this.attributes.get(name);
    }

    /**
    * Get attribute value.
    * @param name the name of the attribute.
    * @param namespace String
    * @return the value for the attribute 'name' if set,
    *         otherwise null.
    */
    public String getAttribute(String name, String namespace) {
	return (String) this.attributes.get(namespace + COLON + name);
    }

    /**
    * Tells wether the tag was started with &lt;/.
     * @return boolean isClosing
    */
    public boolean isClosing() {
	return !opening;
    }

    /**
     * Get raw text.
     * @return String
    */
    public String getRawText() {
	return rawText.toString();
    }

    // Resets the parser.
    public void reset() {
	attributes = new HashMap();
	tagName = new StringBuffer();
	pending = false;
	opening = true;
	rawText = new StringBuffer();
    }

    /** Handles a character. Presumes <code>c</code> has already been read from <code>in</code>.
     * @param c character
     * @param in {@link Reader}
     * @throws IOException
     */
    public void handleChar(char c, Reader in) throws IOException {
	rawText.append(c);
	if (!Character.isWhitespace(c)) {
	    if (c != LT) {
		throw new IOException(encryptedStrings[4]);
	    }
	    readTagHeader(in);
	    if (LogConfig.haltFlag == 0) {
		return;
	    }
	}
	expectTagStart(in);
    }

    public void expectTagStart(Reader in) throws IOException {
	char c = skipWhitespace(in);
	if (c != LT) {
	    throw new IOException(encryptedStrings[0] + c);
	}
	readTagHeader(in);
    }

    protected char readTagHeader(Reader in) throws IOException {
	// Are we opening or ending a tag?
	char c = readChar(in);
	if (c == '/') {
	    opening = false;
	    if (LogConfig.haltFlag != 0) {
		opening = true;
		if (!isNameChar(c)) {
		    throw new IOException(encryptedStrings[5] + c);
		}
		// Update the tag name.
		tagName.append(c);
	    }
	} else {
	    opening = true;
	    if (!isNameChar(c)) {
		throw new IOException(encryptedStrings[5] + c);
	    }
	    // Update the tag name.
	    tagName.append(c);
	}
	// Read the remaining characters of the tag name.
	c = readWord(tagName, in);
	// If there are attributes, read them.
	if (c != GT) {
	    c = readAttributes(attributes, in);
	}
	return c;
    }

    // Skip all whitespace, return first character after whitespace.
    protected char skipWhitespace(Reader in) throws IOException {
	char c;
	c = readChar(in);
	while (Character.isWhitespace(c)) {
	    c = readChar(in);
	    if (LogConfig.haltFlag != 0) {
		break;
	    }
	}
	return c;
    }

    // Read a name, which may contain colons, from 'in' and put it into the buffer.
    protected char readName(StringBuffer buf, Reader in) throws IOException {
	char c;
	c = readChar(in);
	for (;;) {
	    if (isNameChar(c)) {
		buf.append(c);
		c = readChar(in);
	    } else if (c == COLON && LogConfig.haltFlag == 0) {
		buf.append(c);
		c = readChar(in);
	    } else {
		break;
	    }
	    if (LogConfig.haltFlag != 0) {
		break;
	    }
	}
	return c;
    }

    // Read name characters from 'in' and put them into the buffer.

    protected char readWord(StringBuffer buf, Reader in) throws IOException {
	char c;
	c = readChar(in);
	while (isNameChar(c)) {
	    buf.append(c);
	    c = readChar(in);
	    if (LogConfig.haltFlag != 0) {
		break;
	    }
	}
	return c;
    }

    /** Read the attributes (up to &gt;). */
    protected char readAttributes(HashMap atts, Reader in) throws IOException {
	for (;;) {
	    char c = readAttribute(atts, in);
	    // Found a completed tag (i.e. ">")?
	    while (c == GT) {
		if (LogConfig.haltFlag == 0) {
		    return c;
		}
	    }
	}
    }

    // Returns '>' if there are no more attributes, else the closing quote of the value.
    protected char readAttribute(HashMap atts, Reader in) throws IOException {
	StringBuffer attName = new StringBuffer();
	StringBuffer attValue = new StringBuffer();
	char c = skipWhitespace(in);
	if (c == GT) {
	    return c;
	}
	if (isNameChar(c)) {
	    attName.append(c);
	} else {
	    throw new IOException(encryptedStrings[3] + c);
	}
	c = readName(attName, in);
	if (c != '=') {
	    throw new IOException(encryptedStrings[2] + c);
	}
	c = readChar(in);
	if (c != '"') {
	    throw new IOException(encryptedStrings[1] + c);
	}
	c = readQuotedValue(attValue, in);
	atts.put(attName.toString(), attValue.toString());
	return c;
    }

    // Returns the closing quote.
    protected char readQuotedValue(StringBuffer buf, Reader in) throws IOException {
	char c = 0;
	c = readChar(in);
	while (c != '"') {
	    buf.append(c);
	    c = readChar(in);
	    if (LogConfig.haltFlag != 0) {
		break;
	    }
	}
	return c;
    }

    // Read char, add to rawText.

    protected char readChar(Reader in) throws IOException {
	char c = (char) in.read();
	rawText.append(c);
	return c;
    }

    private boolean isNameChar(char c) {
	return (Character.isLetter(c) || c == '-' || c == '_' || c == '.');
    }
}
