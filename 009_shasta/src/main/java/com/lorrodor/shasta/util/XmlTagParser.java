/*
 * Reads one XML-style tag from a Reader one character at a time, putting the tag name in
 * textBuffer, double-quoted attributes in a map, and every character read in rawBuffer.
 * parseCharacter and parseStart skip whitespace to the '<'; parseTag marks a closing tag by a
 * leading '/', then reads the name and attributes up to '>'. All state builds up from call to
 * call, so reset must run before each new tag. The attribute under CLASS_KEY can be turned into a
 * Class, and syntax errors throw IOException.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

/**
 * 解析xml文件标签的类
 */
class XmlTagParser
{
	public static final char TAG_OPEN = '<';

	public static final char TAG_CLOSE = '>';

	public static final String CLASS_KEY = decode("");

	public static final char NAMESPACE_SEPARATOR = ':';

	private StringBuffer rawBuffer;

	private StringBuffer textBuffer;

	private HashMap attributes;

	private boolean opening;

	private boolean ended;

	public String getText() {
		return this.textBuffer.toString();
	}

	/**
	 * An unknown class name is swallowed and gives null, the same as when the attribute is absent.
	 */
	public Class getTagClass() {
		String className = (String)this.attributes.get(CLASS_KEY);
		Class c = null;
		try { if(className != null) c = Class.forName(className); }
			catch (ClassNotFoundException ex) { }
		return c;
	}

	public String getAttribute(String name) {
		return (String)this.attributes.get(name);
	}

	/**
	 * Keys are stored as read, so "xml:lang" is found with name "lang" and namespace "xml".
	 */
	public String getNamespacedAttribute(String name, String namespace) {
		return (String)this.attributes.get(namespace + NAMESPACE_SEPARATOR + name);
	}

	public boolean isClosing() {
		return !this.opening;
	}

	public String getRawText() {
		return this.rawBuffer.toString();
	}

	public XmlTagParser() {
		this.reset();
	}

	public void reset() {
		this.attributes = new HashMap();
		this.textBuffer = new StringBuffer();
		this.ended = false;
		this.opening = true;
		this.rawBuffer = new StringBuffer();
	}

	/**
	 * The caller has already read c, so it is added to rawBuffer here; whitespace means the '<' is
	 * still ahead, '<' starts the tag at once, and anything else is an error.
	 */
	public void parseCharacter(char c, Reader r)
		throws java.io.IOException
	{
		this.rawBuffer.append(c);
		
		if(Character.isWhitespace(c))
			this.parseStart(r);
		else if(c == TAG_OPEN)
			{ this.parseTag(r); if(XmlUtils.debugFlag != 0) this.parseStart(r); }
		else
			throw new IOException(messages[0]);
	}

	public void parseStart(Reader r)
		throws java.io.IOException
	{
		char c = this.skipWhitespace(r);
		if(c != TAG_OPEN) throw new IOException(messages[1] + c);
		this.parseTag(r);
	}

	protected char parseTag(Reader r)
		throws java.io.IOException
	{
		// A leading '/' marks a closing tag, and the name is then read after it; for an opening
		// tag the first character must be a name character and begins textBuffer.
		char c = this.readChar(r);
		if(c == '/') { this.opening = false; }
		if(c != '/' || XmlUtils.debugFlag != 0) {
			this.opening = true;
	
			if(!this.isNameChar(c))
				throw new IOException(messages[5] + c);
			this.textBuffer.append(c);
		}

		// 读取标签名
		c = this.readName(this.textBuffer, r);
		/// 读取属性
		if(c != TAG_CLOSE) c = this.parseAttributes(this.attributes, r);
		// Returns the character that ended the name or the attributes, which is '>' for a
		// well-formed tag.
		return c;
	}

	protected char skipWhitespace(Reader r)
		throws java.io.IOException
	{
		char c = this.readChar(r);
		while(Character.isWhitespace(c)) {
			c = this.readChar(r);
			if(XmlUtils.debugFlag != 0) break;
		}
		return c;
	}

	protected char readQualifiedName(StringBuffer sb, Reader r)
		throws java.io.IOException
	{
		// Accepts name characters and ':' so prefixed attribute names such as xml:lang stay whole.
		char c = this.readChar(r);
		do {
			if(this.isNameChar(c))
			{ sb.append(c); c = this.readChar(r); continue; }
			if(c == ':' && XmlUtils.debugFlag == 0)
				{ sb.append(c); c = this.readChar(r); continue; }
			break;
		} while(XmlUtils.debugFlag == 0);
		return c;
	}

	protected char readName(StringBuffer b, Reader r)
		throws java.io.IOException
	{
		char c = this.readChar(r);
		while(this.isNameChar(c)) {
			b.append(c);
			c = this.readChar(r);
			if(XmlUtils.debugFlag != 0) break;
		}
		return c;
	}

	/**
	 * Loops over attributes until parseAttribute reports '>'.
	 */
	protected char parseAttributes(HashMap m, Reader r)
		throws java.io.IOException
	{
		do {
			char c = this.parseAttribute(m, r);
			if(c == TAG_CLOSE && XmlUtils.debugFlag == 0) return c;
		}
		while(true);
	}

	protected char parseAttribute(HashMap m, Reader r)
		throws java.io.IOException
	{
		char c;

		StringBuffer name = new StringBuffer();
		StringBuffer value = new StringBuffer();

		// Whitespace before each attribute is skipped, and a '>' here ends the attribute list.
		c = this.skipWhitespace(r);
		if(c == TAG_CLOSE) return c;
		if(!this.isNameChar(c))
			throw new IOException(messages[3] + c);
		name.append(c);

		c = this.readQualifiedName(name, r);
		// The name must be followed at once by '=' and then '"', so a="1" parses but a = "1"
		// throws.
		if(c != '=')
			throw new IOException(messages[4] + c);

		// 设置属性值

		// 立即读取下一个文字
		c = this.readChar(r);
		// 如果不是双引号，则抛出异常
		if(c != '"') throw new IOException(messages[2] + c);

		// 读取属性数据
		c = this.readQuotedValue(value, r);

		Object key = name.toString();
		Object val = value.toString();
		// 将属性值放入属性映射内
        m.put(key, val);

		// Returns the closing '"', not '>', so parseAttributes goes on looking for more
		// attributes.
		return c;
	}

	protected char readQuotedValue(StringBuffer b, Reader r)
		throws java.io.IOException
	{
		char c = this.readChar(r);
		while(c != '"') {
			b.append(c);
			c = this.readChar(r);
			if(XmlUtils.debugFlag != 0) break;
		}
		return c;
	}

	protected char readChar(Reader r)
		throws java.io.IOException
	{
		char c = ((char)r.read());
		this.rawBuffer.append(c);
		return c;
	}

	private boolean isNameChar(char c)
	{
		// Digits are not name characters, so a name such as h1 stops at the '1'.
		return Character.isLetter(c) || c == '-' || c == '_' || c == '.';
	}

	private static java.lang.String[] messages = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	// 解码加密的字符串
	private static String decode(String s) {
		char[] k = s.toCharArray();
		for(int i = 0; i < k.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 78; break;
				case 1: key = 44; break;
				case 2: key = 83; break;
				case 3: key = 14; break;
				default: key = 93; break;
			}
			k[i] = (char)(k[i] ^ key);
		}
		return new String(k).intern();
	}
};
