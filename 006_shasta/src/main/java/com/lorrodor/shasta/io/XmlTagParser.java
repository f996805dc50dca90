/*
 * Reads one XML-like tag at a time from a Reader, one character at a time, recording its name,
 * whether it opens or closes, its attributes in a HashMap, and all raw characters consumed.
 * parseChar or readTagStart find the '<', readTagName reads the name, and readAttributes then
 * collects name="value" pairs until '>'. Every read goes through readChar, which appends to
 * rawText, so getRawText shows exactly what was consumed. Name, attributes and raw text
 * accumulate, so reset is needed before parsing the next tag. Error messages and the class
 * attribute name come from a static table.
 */
package com.lorrodor.shasta.io;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

class XmlTagParser
{
	public static final char TAG_OPEN = '<';
	public static final char TAG_CLOSE = '>';
	/**
	 * Assigned in the static block's first pass, before the message table is filled.
	 */
	public static final String CLASS_ATTRIBUTE;
	
	public static final char NAMESPACE_SEPARATOR = ':';
	
	private StringBuffer rawText;
	private StringBuffer tagName;
	private HashMap attributes;
	private boolean isOpening;
	private boolean initialized;
	
	public XmlTagParser()
	{
		this.reset();
	}
	public String getTagName() { return this.tagName.toString(); }
	/**
	 * Loads the class named by the CLASS_ATTRIBUTE attribute. It returns null when the attribute
	 * is absent or the class cannot be found.
	 */
	public Class getTagClass()
	{
		Class klass = null;
		try
		{
			String name = (String)this.attributes.get(CLASS_ATTRIBUTE);
			if(name != null)
				klass = Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			//no class, return null
		}
		return klass;
	}
	public String getAttribute(String name) { return (String)this.attributes.get(name); }
	/**
	 * The key is namespace, ':', then name; for example, namespace "xsi" and name "type" look up
	 * "xsi:type".
	 */
	public String getNamespacedAttribute(String name, String namespace)
	{
		return (String)this.attributes.get(namespace+NAMESPACE_SEPARATOR+name);
	}
	public boolean isClosing() { return !this.isOpening; }
	public String getRawText() { return this.rawText.toString(); }
	
	public void reset()
	{
		this.attributes = new HashMap();
		this.tagName = new StringBuffer();
		this.initialized = false;
		this.isOpening = true;
		this.rawText = new StringBuffer();
	}
	
	/**
	 * The given character is recorded even though the caller already read it. Any non-whitespace
	 * character other than '<' is an error; whitespace falls through to readTagStart, which skips
	 * more whitespace and then requires '<'.
	 */
	public void parseChar(char ch, Reader sourceText) throws IOException
	{
		this.rawText.append(ch);
		if(!Character.isWhitespace(ch))
		{
			if(ch != TAG_OPEN )
				throw new IOException(STRINGS[1]);
			this.readTagName(sourceText);
			if(!XmlZipHelper.verbose)
				return;
		}
		this.readTagStart(sourceText);
	}
	
	public void readTagStart(Reader sourceText) throws IOException
	{
		char ch = this.skipWhitespace(sourceText);
		if(ch == TAG_OPEN )
			this.readTagName(sourceText);
		else throw new IOException(STRINGS[0] + ch);
	}
	
	/**
	 * A leading '/' marks a closing tag, whose name starts with the next characters. Attributes
	 * are read only when the name ends on something other than '>'.
	 */
	protected char readTagName(Reader sourceText) throws IOException
	{
		char ch = this.readChar(sourceText);
		if(ch == '/')
		{//closing
			this.isOpening = false;
		}
		if(ch != '/' || XmlZipHelper.verbose)
		{
			this.isOpening = true;
			if(isNameChar(ch))
				this.tagName.append(ch);
			else throw new IOException(STRINGS[2] + ch);
		}
		ch = this.readIdentifier(this.tagName, sourceText);
		if(ch == TAG_CLOSE )
			return ch;
		else return this.readAttributes(this.attributes, sourceText);
	}
	
	protected char skipWhitespace(Reader sourceText) throws IOException
	{
		char ch = '\0';
		boolean isVerbose = XmlZipHelper.verbose;
		for
		(	ch = this.readChar(sourceText)
		; Character.isWhitespace(ch)
		; ch = this.readChar(sourceText)
		)
		{
			if(isVerbose)
				return this.readChar(sourceText);
		}
		return ch;
	}
	/**
	 * Unlike readIdentifier it also accepts ':', so "xsi:type" is read as one name.
	 */
	protected char readQualifiedName(StringBuffer qName, Reader sourceText) throws IOException
	{
		boolean isVerbose = XmlZipHelper.verbose;
		char ch = '\0';
		for
		(	ch = this.readChar(sourceText)
		; this.isNameChar(ch) || ch == NAMESPACE_SEPARATOR
		; ch = this.readChar(sourceText)
		)
		{
			if(isVerbose && ch == NAMESPACE_SEPARATOR)
				return ch;
			qName.append(ch);
			if(isVerbose)
				return this.readChar(sourceText);
		}
		return ch;
	}
	protected char readIdentifier(StringBuffer identifier, Reader sourceText) throws IOException
	{
		boolean isVerbose = XmlZipHelper.verbose;
		char ch = '\0';
		for
		(	ch = this.readChar(sourceText)
		; this.isNameChar(ch)
		; ch = this.readChar(sourceText)
		)
		{
			identifier.append(ch);
			if(isVerbose)
				return this.readChar(sourceText);
		}
		return ch;
	}
	/**
	 * Keeps reading attributes until one call returns '>' and the flag is false.
	 */
	protected char readAttributes(HashMap nameValues, Reader sourceText) throws IOException
	{
		boolean isVerbose = XmlZipHelper.verbose;
		char ch = '\0';
		do
		{
			ch = this.readAttribute(nameValues, sourceText);
			if(ch == TAG_CLOSE && !isVerbose)
				return ch;
		}
		while(true);
	}
	/**
	 * Returns '>' without adding anything when the tag ends. Otherwise it requires a name, then
	 * '=' with no whitespace before it, then '"'. For example, ` id="a"` stores id to a and
	 * returns the closing quote.
	 */
	protected char readAttribute(HashMap nameValues, Reader sourceText) throws IOException
	{
		StringBuffer name = new StringBuffer();
		StringBuffer value = new StringBuffer();
		char ch = this.skipWhitespace(sourceText);
		if(ch != TAG_CLOSE )
		{
			if(!this.isNameChar(ch))
				throw new IOException(STRINGS[5] + ch);
			name.append(ch);
			ch = this.readQualifiedName(name, sourceText);
			if(ch == '=')
			{
				ch = this.readChar(sourceText);
				if(ch == '"')
				{
					ch = this.readQuotedValue(value, sourceText);
					nameValues.put(name.toString(), value.toString());
				}
				else throw new IOException(STRINGS[4] + ch);
			}
			else throw new IOException(STRINGS[3] + ch);
		}
		return ch;
	}
	/**
	 * Copies characters up to the next '"', with no escape handling, and returns that quote.
	 */
	protected char readQuotedValue(StringBuffer value, Reader sourceText) throws IOException
	{
		boolean isVerbose = XmlZipHelper.verbose;
		char ch = '\0';
		for
		(	ch = this.readChar(sourceText)
		; ch != '"'
		; ch = this.readChar(sourceText)
		)
		{
			value.append(ch);
			if(isVerbose)
				return this.readChar(sourceText);
		}
		return ch;
	}
	
	protected char readChar(Reader sourceText) throws IOException
	{
		int next = sourceText.read();
		char ch = (char)next;
		this.rawText.append(ch);
		return ch;
	}
	/**
	 * Digits are not name characters.
	 */
	private boolean isNameChar(char toTest)
		{ return Character.isLetter(toTest) || toTest == '-' || toTest == '_' || toTest == '.'; }
	
	/**
	 * Starts in state 5, so the first pass sets classAttribute. The default case then fills
	 * strings[0], and states 0 to 4 fill indices 1 to 5. Characters are XORed with a key chosen by
	 * position mod 5.
	 */
	static//initializers run in order written
	{
		int selector = 0;
		int state = 5;
		String fragment = "";
		String[] strings = new String[6];
		String classAttribute = null;
		char hermit = 'a';
		do
		{
			//decodes the string table
			char[] chars = fragment.toCharArray();
			for(int i=0, charsLength=chars.length; i<charsLength; i++)
			{
				switch(i%5)
				{
					case 0: hermit = (char) (chars[ i ] ^ 0x1C); break;
					case 1: hermit = (char) (chars[ i ] ^ 0x4A); break;
					case 2: hermit = (char) (chars[ i ] ^ 0x0D); break;
					case 3: hermit = (char) (chars[ i ] ^ 0x6B); break;
					default: hermit = (char) (chars[ i ] ^ 0x07); break;
				}
				chars[ i ] = hermit;
			}
			String node = (new String(chars)).intern();
			
			switch(state)
			{
				case 0: strings[ 1 ] = node; state = 1; fragment = ""; selector = 2; continue;
				case 1: strings[ 2 ] = node; state = 2; fragment = ""; selector = 3; continue;
				case 2: strings[ 3 ] = node; state = 3; fragment = ""; selector = 4; continue;
				case 3: strings[ 4 ] = node; state = 4; fragment = ""; selector = 5; continue;
				case 4: strings[ 5 ] = node; break;
				case 5: classAttribute = node; fragment = ""; state = -1; continue;
				default:
				{
					strings[selector]=node;
					selector = 1;
					state=0;
					fragment="";
					continue;
				}
			}
			break;
		}
		while(true);
		CLASS_ATTRIBUTE = classAttribute;
		STRINGS = strings;
	}
	private static final String[] STRINGS;
}
