/*
 * Reads one XML tag at a time from a Reader, character by character, and keeps the results in
 * instance state. handleChar is the entry point: it takes the first character, already read, and
 * then either skips whitespace up to '<' or goes straight into readTagName. readTagName records
 * whether the tag is a closing one, appends the name to text, and then readAttributes fills the
 * attribute map until '>'. Every character consumed is also appended to raw, so getRaw gives back
 * the tag's exact text. text, raw and attributes only grow, so reset must be called between tags.
 */
package com.lorrodor.shasta.archive;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

class XmlReader
{
    // +++++++++++++++++++ Instance Variables +++++++++++++++++++
    
    private StringBuffer raw;
    private StringBuffer text;
    private HashMap attributes; // Maps attribute names to values
    
    /**
     * reset sets this to true, and readTagName sets it to false when the character after '<' is
     * '/'.
     */
    private boolean open; // Whether an open tag is being read
    private boolean inTag;
    
    // +++++++++++++++++++ Instance Methods +++++++++++++++++++
    
    public XmlReader()
    {
        this.reset();
    }
    
    public String getText()
    {
        return text.toString();
    }
    
    public Class loadClass()
    {
        // Returns null when the attribute is absent or when no class by that name can be loaded.
        String className = (String)attributes.get( CLASS_KEY);
        Class c = null;
        
        try
        {
            if( className != null)
                c = Class.forName( className);
        }
        
        catch( ClassNotFoundException x)
        {
        } // Disregard this exception
        
        return c;
    }
    
    public String getAttribute( String key)
    {
        return (String)attributes.get( key);
    }
    
    public String getQualifiedAttribute( String key, String namespace)
    {
        // For example, key "id" in namespace "x" becomes "x:id", the form readName keeps because
        // it treats ':' as part of a name.
        return (String)attributes.get( namespace + NAMESPACE_SEPARATOR + key);
    }
    
    public boolean isClosing()
    {
        return !open;
    }
    
    public String getRaw()
    {
        return raw.toString();
    }
    
    public void reset()
    {
        attributes = new HashMap();
        text = new StringBuffer();
        inTag = false;
        open = true;
        raw = new StringBuffer();
    }
    
    public void handleChar( char ch, Reader r) throws IOException
    {
        raw.append( ch);
    
        if( Character.isWhitespace( ch))
        {
            // The tag has not started yet, so more whitespace is skipped and then '<' is required.
            expectTagStart( r);
        }
        
        else if( ch == TAG_OPEN)
        {
            // '<' has already been consumed, so reading continues directly with the name.
            readTagName( r);
            
            if( ArchiveXmlUtil.debugEnabled)
            {
                expectTagStart( r);
            }
        }
        
        else
        {
            throw new IOException( strings[1]);
        }
    }
    
    // This method expects there to only be whitespace before
    // the new tag's opening character.
    public void expectTagStart( Reader r) throws IOException
    {
        char next = skipWhitespace( r);
        
        if( next != TAG_OPEN)
            throw new IOException( strings[2] + next);
        
        readTagName( r);
    }
    
    
    // Reads the tag name and any attributes; returns the
    // character that ended the tag.
    protected char readTagName(Reader r) throws IOException
    {
        // This is the first character after '<'.
        char ch = readChar( r);
        
        if( ch == '/' && !ArchiveXmlUtil.debugEnabled)
        {
            // The '/' is not added to text, and the closing tag's name is read by readWord below.
            open = false;
        }
        
        else
        {
            open = true;
            
            if( isNameChar( ch))
            {
                // For "<item>", 'i' is appended here, readWord appends "tem" and returns '>'.
                text.append( ch);
            }
            
            else
            {
                throw new IOException( strings[0] + ch);
            }
        }
        
        ch = readWord( text, r);
        
        // Any other ending character, normally a space, has already been consumed, and attributes
        // follow it.
        if( ch != TAG_CLOSE)
        {
            ch = readAttributes( attributes, r);
        }
        
        return ch;
    }
    
    // Returns the next non-whitespace character
    protected char skipWhitespace(Reader r) throws IOException
    {
        boolean debug = ArchiveXmlUtil.debugEnabled;
        char c = readChar( r);
        
        while( Character.isWhitespace(c))
        {
            c = readChar(r);
            
            if( debug)
                break;
        }
        
        return c;
    }
    
    // Returns the last character read; a namespace separator
    // counts as part of the name.
    protected char readName( StringBuffer into, Reader r) throws IOException
    {
        boolean debug = ArchiveXmlUtil.debugEnabled;
        char c = readChar( r);
        
        do
        {
            // A ':' inside a name is kept, so "xml:lang" is read whole and '=' is returned.
            if( isNameChar(c))
            {
                into.append( c);
                c = readChar(r);
            }
            
            else if( !debug)
            {
                if( c != NAMESPACE_SEPARATOR)
                    return c;
                
                into.append( c);
                c = readChar(r);
            }
        }
        while( !debug);
        
        return c;
    }
    
    // Returns the last character read
    protected char readWord( StringBuffer into, Reader r) throws IOException
    {
        boolean debug = ArchiveXmlUtil.debugEnabled;
        char c = readChar(r);
        
        while(isNameChar(c))
        {
            into.append( c);
            c = readChar(r);
            
            if( debug)
                break;
        }
        
        return c;
    }
    
    // Reads attributes up to the end of the tag and returns TAG_CLOSE.
    protected char readAttributes( HashMap from, Reader r) throws IOException
    {
        boolean debug = ArchiveXmlUtil.debugEnabled;
        char next = 0;
        
        // readAttribute returns the closing quote after each attribute, so the loop ends only when
        // a '>' is found where the next attribute would start.
        while( (next = readAttribute( from, r)) != TAG_CLOSE)
        {
        }
        
        // In debug mode this method never returns.
        while( debug)
        {
        }
        
        return next;
    }
    
    // Returns the closing quote of the attribute, or TAG_CLOSE
    // if the tag ends first.
    protected char readAttribute( HashMap into, Reader r) throws IOException
    {
        StringBuffer key = new StringBuffer(), value = new StringBuffer();
        char c = skipWhitespace( r);
        
        // '>' after optional whitespace ends the tag.
        if( c == TAG_CLOSE) return c;
        
        if( !isNameChar( c))
        {
            throw new IOException( strings[5] + c);
        }
        
        // skipWhitespace has already consumed this first character, so it is appended before
        // readName continues.
        key.append( c);
        c = readName( key, r);
        
        // No whitespace is allowed before '='. In a="b" written as a = "b", readName returns ' '
        // and this check fails.
        if( c != '=')
        {
            throw new IOException( strings[3] + c);
        }
        
        c = readChar( r);
        
        // Only double quotes are accepted around values.
        if( c != '\"')
        {
            throw new IOException( strings[4] + c);
        }
        
        c = readQuoted( value, r);
        // If a key appears twice, the later value replaces the earlier one in the map.
        into.put( key.toString(), value.toString());
        
        return c;
    }
    
    // Returns the last character read
    protected char readQuoted( StringBuffer into, Reader r) throws IOException
    {
        boolean debug = ArchiveXmlUtil.debugEnabled;
        char c = readChar(r);
        
        // There is no escape handling, so the value ends at the first '"', and entities are kept
        // as they stand.
        while( c != '\"')
        {
            into.append( c);
            c = readChar( r);
            
            if( debug)
                break;
        }
        
        return c;
    }
    
    protected char readChar( Reader r) throws IOException
    {
        // The int from Reader.read is cast straight to char, and every character, delimiters
        // included, goes into raw.
        char c = (char)r.read();
        raw.append( c);
        
        return c;
    }
    
    private boolean isNameChar( char ch)
    {
        // Digits are not name characters, so they end a name.
        return ( Character.isLetter( ch) ||
                 ch == '-' ||
                 ch == '_' ||
                 ch == '.');
    }
    
    // Undoes the XOR encoding of the string constants.
    private static String decode( String s)
    {
        char[] chars = s.toCharArray();
        for( int i = 0; i < chars.length; i++)
        {
            int key;
            switch( i % 5)
            {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String( chars).intern();
    }
    
    // +++++++++++++++++++ Class Variables +++++++++++++++++++
    
    public static final char TAG_OPEN = '<';
    public static final char TAG_CLOSE = '>';
    
    /**
     * This is the attribute key that loadClass reads the class name from.
     */
    public static final String CLASS_KEY;
    public static final char NAMESPACE_SEPARATOR = ':';
    
    private static final String[] strings;
	static {  
	CLASS_KEY = decode( "");
	String[] stringArray = { "", "", "", "", "", "" };
	for( int i = 0; i < stringArray.length; i++)
	{
	    stringArray[i] = decode( stringArray[i]);
	}
	strings = stringArray;
	}
	
}
