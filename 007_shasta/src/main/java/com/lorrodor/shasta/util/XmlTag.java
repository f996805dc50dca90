/*
 * Parses one XML tag from a Reader: its name, whether it is a closing tag, and its double-quoted
 * attributes in a map, while every character read is also kept in rawText. Parsing runs from
 * parseTag or readOpenTag into readTagName, readIdentifier and readAttributes, each returning the
 * first character it did not keep so the caller can decide what follows. reset clears all state so
 * one instance can parse several tags. The class-attribute key and error texts are masked strings
 * decoded once at class load.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

class XmlTag
{
    public static final char TAG_START = '<';
    public static final char TAG_END = '>';
    public static final String CLASS_ATTRIBUTE = decode("");
    public static final char NAMESPACE_SEPARATOR = ':';
    /**
     * Gets every character consumed through readChar, including the one that ends each step, plus
     * the first character passed to parseTag.
     */
    private StringBuffer rawText;
    private StringBuffer name;
    private HashMap<String,String> attributes;
    private boolean startTag;
    private boolean ended;

    /**
     * Index 0 is a bad first character in parseTag; 4 and 5 a bad tag start or name character; 2,
     * 1 and 3 a bad attribute name, missing equals sign or missing opening quote. All but 0 get
     * the offending character appended.
     */
    private static final String[] errorMessages = new String[]
    {
        /* 0 */   decode(""),
        /* 1 */   decode(""),
        /* 2 */   decode(""),
        /* 3 */   decode(""),
        /* 4 */   decode(""),
        /* 5 */   decode("")
    };

    // Reverses the XOR masking applied to the stored strings.
    private static String decode (String text)
    {
        char[]                          chars;
        int                             key;


        chars = text.toCharArray();

        for (int i = 0; i < chars.length; ++i)
        {
            switch (i % 5)
            {
                case 0:  key = 94;  break;
                case 1:  key = 86;  break;
                case 2:  key = 20;  break;
                case 3:  key = 41;  break;
                default: key = 107; break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return(new String(chars).intern());
    }

    public XmlTag ()
    {
        reset();
    }

    public String getName ()
    {
        return(name.toString());
    }

    public Class<?> getTagClass ()
    {
        String                       className;
        Class<?>                        lreturn;


        // A missing attribute or unknown class gives null; other errors from Class.forName, such
        // as linkage failures, still propagate.
        className = attributes.get(CLASS_ATTRIBUTE);

        lreturn = null;

        try
        {
            if ( className != null ) lreturn = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // unknown class: null is returned
        }

        return(lreturn);
    }

    public String getAttribute (String attributeName)
    {
        return(attributes.get(attributeName));
    }

    public String getNamespacedAttribute (String name, String namespace)
    {
        // Keys hold the full name read by readQualifiedName, e.g. namespace xlink and name href
        // look up xlink:href.
        return(attributes.get(namespace+NAMESPACE_SEPARATOR+name));
    }

    // True when the tag read was a closing tag ("</...").
    public boolean isStartTag ()
    {
        return(!startTag);
    }

    public String getRawText ()
    {
        return(rawText.toString());
    }

    public void reset ()
    {
        attributes = new HashMap<String,String>();
        name = new StringBuffer();
        ended = false;
        // A tag counts as opening until readTagName sees a leading slash.
        startTag = true;
        rawText = new StringBuffer();
    }

    public void parseTag (char initialChar, Reader input) throws IOException
    {
        rawText.append(initialChar);

        // Whitespace here means the tag start is still ahead, so readOpenTag skips the rest of it;
        // any other character must already be the tag start.
        if ( !Character.isWhitespace(initialChar) )
        {
            if ( initialChar != TAG_START ) throw(new IOException(errorMessages[0]));

            readTagName(input);
            return;
        }

        readOpenTag(input);
    }

    public void readOpenTag (Reader input) throws IOException
    {
        char                     current;


        current = skipWhitespace(input);

        if (current != TAG_START) throw(new IOException(errorMessages[4]+current));

        readTagName(input);
    }

    protected char readTagName (Reader input) throws IOException
    {
        char                     current;


        current = readChar(input);

        // A leading slash marks a closing tag and is not added to the name.
        if ( current == '/' )
        {
            startTag = false;
        }
        else
        {
            startTag = true;

            if ( !isNameChar(current) ) throw(new IOException(errorMessages[5]+current));
            name.append(current);
        }

        // The first non-name character decides the rest. For <br/> the slash stops the name,
        // readAttributes then meets the tag end at once, and the result is an opening tag named
        // br.
        current = readIdentifier(name, input);

        if ( current != TAG_END ) current = readAttributes(attributes, input);

        return(current);
    }

    protected char skipWhitespace (Reader input) throws IOException
    {
        char                     current;


        // At end of input this returns U+FFFF, which is not whitespace, so the loop ends.
        current = readChar(input);

        while ( Character.isWhitespace(current) ) current = readChar(input);

        return(current);
    }

    protected char readQualifiedName (StringBuffer result, Reader input) throws IOException
    {
        char                     current;


        current = readChar(input);

        // Like readIdentifier but also accepts the namespace colon, so attribute keys may carry a
        // prefix.
        while ( isNameChar(current) || (current == NAMESPACE_SEPARATOR) )
        {
            result.append(current);
            current = readChar(input);
        }

        return(current);
    }

    protected char readIdentifier (StringBuffer result, Reader input) throws IOException
    {
        char                     current;


        current = readChar(input);

        while ( isNameChar(current) )
        {
            result.append(current);
            current = readChar(input);
        }

        return(current);
    }

    protected char readAttributes (HashMap<String,String> result, Reader input) throws IOException
    {
        char                     current;
        boolean                   done;


        // readAttribute returns the closing quote after a value, so the loop ends only when a call
        // finds the tag end after skipping whitespace; a="1" b="2"> takes three calls.
        do
        {
            current = readAttribute(result, input);
            done = (current == TAG_END);
        }
        while ( !done );

        return(current);
    }

    protected char readAttribute (HashMap<String,String> result, Reader input) throws IOException
    {
        char                     current;
        StringBuffer                    key;
        StringBuffer                    value;


        key = new StringBuffer();
        value = new StringBuffer();

        current = skipWhitespace(input);

        if (current == TAG_END)
        {
            return(current);
        }

        if ( !isNameChar(current) ) throw(new IOException(errorMessages[2]+current));
        key.append(current);

        current = readQualifiedName(key, input);

        // No whitespace may surround the equals sign, and only double quotes open a value.
        if ( current != '=' ) throw(new IOException(errorMessages[1]+current));

        current = readChar(input);

        if ( current != '\"' ) throw(new IOException(errorMessages[3]+current));

        current = readQuotedValue(value, input);

        // A repeated key overwrites the earlier value.
        result.put(key.toString(), value.toString());

        return(current);
    }

    protected char readQuotedValue (StringBuffer result, Reader input) throws IOException
    {
        char                     current;


        current = readChar(input);

        // stop at the closing quote or at the end of input
        while ( (current != '\"') && (current != '\uffff') )
        {
            result.append(current);
            current = readChar(input);
        }

        return(current);
    }

    protected char readChar (Reader input) throws IOException
    {
        char                     result;


        result = (char) input.read();
        // End of stream arrives as U+FFFF and is recorded like any other character.
        rawText.append(result);
        return(result);
    }

    private boolean isNameChar (char c)
    {
        return (Character.isLetter(c) || (c=='-') || (c=='_') || (c=='.'));
    }
}
