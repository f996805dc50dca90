/*
 * Static helpers that scan XML text from a Reader one char at a time and hand each '<' to a
 * TagParser, which reads the rest of the tag. readTag and skipUntilTag discard the text between
 * tags, while readTextNode, readTextContent and readElementText collect it. skipElement calls
 * itself on nested tags of the same name so it stops at the matching close. Reaching end of input
 * makes the reading methods return null or end their loops.
 */
package com.lorrodor.shasta.archive;

import java.io.IOException;
import java.io.Reader;

class XmlReader
{
	private XmlReader() {}

	public static TagParser expectTagOpen(Reader in)
	throws IOException
	{
		TagParser t = new TagParser();
		t.expectTagOpen(in);
		return t;
	}
	
	public static void skipElement(String name, Reader rd)
	throws IOException
	{
		boolean oneLess = ProjectConverter.keepDirs;
		TagParser t = readTag(rd);
		boolean done = false;
		while (t != null && !done)
		{
			// Expects the caller to have read the opening tag already. A closing tag with this
			// name ends the element, while an opening one starts a nested element of the same
			// name, which the recursive call consumes through its own close. A null tag at end of
			// input also ends the loop.
			if (t != null && t.getTagName().equals(name))
			{
				if (t.isClosing())
				{
					done = true;
					if (!oneLess) continue;
				}
				skipElement(name, rd);
				t = readTag(rd);
				if (!oneLess) continue;
			}
			t = readTag(rd);
			if (oneLess) break;
		}		
	}
	
	/** Reads until it reaches the supplied tag name */
	public static void skipUntilTag(String name, Reader rd)
	throws IOException
	{
		boolean oneLess = ProjectConverter.keepDirs;
		boolean done = false;
		while (!done)
		{
			TagParser t = readTag(rd);
			// Stops at the first tag with this name, opening or closing; that tag is consumed and
			// not returned.
			if (t == null || t.getTagName().equals(name))
			{
				done = true;
				if (oneLess) break;
			}
		}
	}
	
	/** Reads text into the buffer up to the next tag and returns that tag */
	public static TagParser readTextNode(StringBuffer text, Reader rd)
	throws IOException
	{
		boolean oneLess = ProjectConverter.keepDirs;
		TagParser t = new TagParser();
		char ch = (char)rd.read();
		while (!oneLess && ch != '<' && ch != EOF)
		{
			text.append(ch);
			ch = (char)rd.read();
			if (oneLess) break;
		}
		// Text read before end of input stays in the caller's buffer even though null is returned.
		if (ch == EOF)
			return null;
		
		t.handleChar(ch, rd);
		return t;
	}
	
	
	/** Reads until it reaches a tag */
	public static TagParser readTag(Reader rd)
	throws IOException
	{
		boolean oneLess = ProjectConverter.keepDirs;
		TagParser t = new TagParser();
		char ch = (char)rd.read();
		while (!oneLess && ch != '<' && ch != EOF)
		{
			ch = (char)rd.read();
			if (oneLess) break;
		}
		if (ch == EOF)
			return null;
		t.handleChar(ch, rd);
		return t;
	}
	
	/** Reads in text content, stops at next element */
	public static String readTextContent(String name, Reader rd)
	throws IOException
	{
		boolean oneLess = ProjectConverter.keepDirs;
		char ch = (char)rd.read();
		StringBuffer buf = new StringBuffer();
		TagParser t = new TagParser();
		while (!oneLess && ch != '<' && ch != EOF)
		{
			buf.append(ch);
			ch = (char)rd.read();
			if (oneLess) break;
		}
		if (ch == EOF)
			return null;
		
		// The tag that ends the text is parsed and consumed but only the text is returned.
		t.handleChar(ch, rd);
		return buf.toString();
	}
	
	/** Advances reader to end tag matching supplied name, collecting the content before it */
	public static TagParser readElementText(String name, StringBuffer content, Reader rd)
	throws IOException
	{
		boolean oneLess = ProjectConverter.keepDirs;
		TagParser t = new TagParser();
		boolean done = false;
		while (!done)
		{
			char ch = (char)rd.read();
			if (oneLess) return t;
			// One parser is reused for every tag, so the returned object describes the last tag
			// read, the matching close in the normal case.
			t.reset();
			while (!oneLess && ch != '<' && ch != EOF)
			{
				content.append(ch);
				ch = (char)rd.read();
				if (oneLess) break;
			}
			
			t.handleChar(ch, rd);
			if (ch == EOF || (t.isClosing() && name.equals(t.getTagName())))
			{
				done = true;
				if (!oneLess) break;
			}
			
			// Tags other than the matching close are appended as TagParser's raw text, so nested
			// markup is kept in content between the text runs.
			content.append(t.getRawText());
			if (oneLess) break;
		}
		
		return t;
	}
	
	/**
	 * Reader.read() returns -1 at end of stream, and casting that to char gives this same value,
	 * so comparing against EOF after the cast detects end of input.
	 */
	private static final char EOF = (char)-1;
}
