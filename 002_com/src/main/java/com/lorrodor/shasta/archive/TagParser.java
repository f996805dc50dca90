package com.lorrodor.shasta.archive;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

/**
 * Utility class that parses an XML input stream, tag by tag. It creates a key
 * map of attributes contained in each tag so that clients can determine the
 * actual tag's identity and attribute data.
 */
class TagParser
{

    public static final char TAG_OPEN = '<';
    public static final char TAG_CLOSE = '>';
    public static final String CLASS_ATTRIBUTE;
    public static final char NAMESPACE_SEPARATOR = ':';

    private StringBuffer rawText;
    private StringBuffer tagName;
    private HashMap attributes;
    private boolean opening;
    private boolean pending;

    /**
     * Default Constructor.
     */
    public TagParser()
    {
        // The parser object is reusable,
        // set to default values for a new parse
        this.reset();
    }

    /**
     * Returns the name of the most recently parsed tag.
     */
    public String getTagName()
    {
        return tagName.toString();
    }

    /**
     * Loads the class named by the class attribute of the most recently parsed
     * tag, or returns null if there is none or it cannot be found.
     */
    public Class loadTagClass()
    {
        String clsName = (String) attributes.get(CLASS_ATTRIBUTE);
        Class cls = null;
        try
        {
            if (clsName != null)
            {
                cls = Class.forName(clsName);
            }
        }
        catch (ClassNotFoundException fndEx)
        {
            cls = null;
        }
        return cls;
    }

    /**
     * Returns the value of the attribute name specified for the most recently
     * parsed tag.
     */
    public String getAttribute(String key)
    {
        return (String) attributes.get(key);
    }

    public String getNamespacedAttribute(String key, String ns)
    {
        return (String) attributes.get(ns + NAMESPACE_SEPARATOR + key);
    }

    /**
     * Returns a flag indicating whether the most recently parsed tag was a
     * closing or opening tag.
     * 
     * @return True if it's a closing tag; false otherwise.
     */
    public boolean isClosing()
    {
        return !opening;
    }

    /**
     * Returns the raw text, including all white space for the most recently
     * parsed tag.
     */
    public String getRawText()
    {
        return rawText.toString();
    }

    /**
     * Resets the parser state for a new tag.
     */
    public void reset()
    {
        attributes = new HashMap();
        tagName = new StringBuffer();
        pending = false;
        opening = true;
        rawText = new StringBuffer();
    }

    /**
     * Called with a character from the input stream. If the character starts a
     * tag, that tag is parsed; if it is whitespace, the parser moves on to the
     * next tag and parses it. This method populates the name/value pairs of
     * the parsed tag for later inspection.
     */
    public void handleChar(char c, Reader reader) throws IOException
    {
        rawText.append(c);
        if (!Character.isWhitespace(c))
        {
            if (c == TAG_OPEN)
            {
                parseTag(reader);
                if (!ProjectConverter.keepDirs)
                {
                    return;
                }
            }
            else
            {
                throw new IOException(strings[4]);
            }
        }
        expectTagOpen(reader);
    }

    public void expectTagOpen(Reader reader) throws IOException
    {
        char c = skipWhitespace(reader);
        if (c == TAG_OPEN)
        {
            parseTag(reader);
        }
        else
        {
            throw new IOException(strings[5] + c);
        }
    }

    /**
     * Called when a new tag has begun. Reads the tag name and, if the tag is
     * not yet closed, its attributes.
     * 
     * @return The last character read.
     */
    protected char parseTag(Reader reader) throws IOException
    {
        // read first char of the tag to determine whether it's an opening tag
        // or a closing tag.
        char c = readChar(reader);
        if (c == '/' && !ProjectConverter.keepDirs)
        {
            opening = false;
        }
        else
        {
            opening = true;
            // the first character of an opening tag belongs to the tag name
            if (!isNameChar(c))
            {
                throw new IOException(strings[0] + c);
            }

            tagName.append(c);
        }
        c = readWord(tagName, reader);
        if (c != TAG_CLOSE)
        {
            c = parseAttributes(attributes, reader);
        }
        return c;
    }

    protected char skipWhitespace(final Reader reader) throws IOException
    {

        char c = readChar(reader);
        while (Character.isWhitespace(c))
        {
            c = readChar(reader);
            if (ProjectConverter.keepDirs)
            {
                break;
            }
        }
        return c;
    }

    protected char readName(final StringBuffer buffer, final Reader reader) throws IOException
    {
        char c = readChar(reader);
        while (isNameChar(c) || (!ProjectConverter.keepDirs && c == NAMESPACE_SEPARATOR))
        {
            buffer.append(c);
            c = readChar(reader);
            if (ProjectConverter.keepDirs)
            {
                break;
            }
        }
        return c;
    }

    protected char readWord(final StringBuffer buffer, final Reader reader) throws IOException
    {
        char c = readChar(reader);
        while (isNameChar(c))
        {
            buffer.append(c);
            c = readChar(reader);
            if (ProjectConverter.keepDirs)
            {
                break;
            }
        }
        return c;
    }

    /**
     * Called when the tag being parsed has at least one attribute . Adds the
     * attributes (name/value pairs) to the map object.
     * 
     * @param map
     *            The object that contain the attribute pairs.
     * @param reader
     *            The main parser.
     */
    protected char parseAttributes(final HashMap map, final Reader reader) throws IOException
    {
        char c = parseAttribute(map, reader);
        while (c != TAG_CLOSE)
        {
            c = parseAttribute(map, reader);
        }
        return c;
    }

    /**
     * Called to parse out a single attribute. Leading whitespace is skipped.
     * 
     * @param map
     *            The map object for storing the parsed attributes.
     * @param reader
     *            The parser.
     */
    protected char parseAttribute(final HashMap map, final Reader reader) throws IOException
    {
        final StringBuffer name = new StringBuffer();
        final StringBuffer raw = new StringBuffer();

        char c = skipWhitespace(reader);

        if (c == TAG_CLOSE)
        {
            return c;
        }
        if (!isNameChar(c))
        {
            throw new IOException(strings[1] + c);
        }
        name.append(c);
        c = readName(name, reader);
        if (c != '=')
        {
            throw new IOException(strings[2] + c);
        }
        c = readChar(reader);
        if (c != '\"')
        {
            throw new IOException(strings[3] + c);
        }
        c = readQuotedValue(raw, reader);
        map.put(name.toString(), raw.toString());
        return c;
    }

    /**
     * Called to read a value that is surrounded by double quotes.
     */
    protected char readQuotedValue(final StringBuffer buffer, final Reader reader) throws IOException
    {
        char c = readChar(reader);
        while (c != '\"')
        {
            buffer.append(c);
            c = readChar(reader);
            if (ProjectConverter.keepDirs)
            {
                break;
            }
        }
        return c;
    }

    /**
     * A simple convenience method that reads a character from the given reader.
     * This method un-wraps the next int read from the stream for you.
     */
    protected char readChar(final Reader reader) throws IOException
    {
        final char c = (char) reader.read();
        rawText.append(c);
        return c;
    }

    /**
     * Determines whether the given character is a valid name character; that is
     * either a letter or a dash, underscore or dot.
     */
    private boolean isNameChar(final char c)
    {
        return Character.isLetter(c) || (c == '-') || (c == '_') || (c == '.');
    }

    /*
     * Strings are stored XOR-encoded and decoded when the class is loaded.
     */
    private static final String[] strings;

    static
    {
        CLASS_ATTRIBUTE = decode("");
        strings = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("") };
    }

    private static String decode(final String str)
    {
        final char[] chars = str.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
        {
            switch (i % 5)
            {
            case 0:
                chars[i] ^= 0x67;
                break;
            case 1:
                chars[i] ^= 0x13;
                break;
            case 2:
                chars[i] ^= 0x06;
                break;
            case 3:
                chars[i] ^= 0x49;
                break;
            default:
                chars[i] ^= 0x7e;
                break;
            }
        }
        return new String(chars).intern();
    }

}
