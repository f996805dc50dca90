/*
 * Reads a simple tag-based text format into nested Hashtables and writes such tables back out as
 * indented text. parse wraps the stream in a reader kept in a field, takes the first token as the
 * root and lets parseChildren fill the output recursively: a tag followed by another opening tag
 * becomes a child table, a tag followed by content becomes a string value, and a repeated tag name
 * turns its entry into a Vector. readElement is the tokenizer behind both and reads from that
 * shared reader field, so one instance cannot parse two streams at the same time. writeValue,
 * parseChildren and readElement each copy ProjectConverter.abortFlag into a local once on entry
 * and cut their loops short when it is non-zero.
 */
package com.lorrodor.shasta.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TagParser
{
	// the current character reader
	private Reader reader = null;
	/**
	 * Printed once per nesting level in front of every key and scalar that writeValue emits.
	 */
	private static final String		indent;

	// the indent string is stored masked
	static
		{
		char[] chars = "".toCharArray();
		for (int ix = 0; ix < chars.length; ++ix)
			{
			int key;
			switch (ix % 5)
				{
				case 0:
					key = 92;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 98;
					break;
				}
			chars[ix] = (char) (chars[ix] ^ key);
			}
		indent = new String(chars).intern();
		}

		
	public Hashtable parse(InputStream stream)
		throws IOException
	{
		Hashtable output = new Hashtable();
		try {
			// Kept in a field because readElement reads from it directly rather than taking it as
			// an argument.
			reader = new InputStreamReader(stream);
		
			// The root token's own name is not stored; its children become the top-level entries
			// of output.
			TagNode root = readElement();
			parseChildren(root, output);

			reader.close();
		}
		finally {
			// Clearing the field after closing lets a later parse start with a new reader.
			if (reader != null)
			{
			reader.close();
			reader = null;
			}
		}

		return output;
	}

	public void save(File file, Hashtable data)
		throws Exception
	{
		PrintStream out = new PrintStream(new FileOutputStream(file));
		try
			{ writeValue(out, data, 0); }
		finally
			{ out.close(); }
	}

	protected void writeValue(PrintStream out, Object value, int level)
	{
		int abort = ProjectConverter.abortFlag;
		// For a table, each key is printed at the current level and its value one level deeper;
		// e.g. {a="x"} at level 0 prints "a" and then one indent followed by "x". Key order
		// follows Hashtable enumeration, not the order the keys were added.
		if (value instanceof Hashtable)
			{
			Hashtable hash = (Hashtable) value;
			Enumeration keys = hash.keys();
			while (keys.hasMoreElements())
				{
				Object key = keys.nextElement();
				if (abort != 0)
					break;

				for (int ix = 0; ix < level; ++ix)
					{
					out.print(indent);
					if (abort != 0)
						break;
					}
				out.println(key);

				writeValue(out, hash.get(key), level + 1);
				if (abort != 0)
					break;
				}
			}
		else
		if (value instanceof Vector)
			{
			// Vector elements are written one level deeper than the Vector itself, and no key line
			// is printed between them.
			Vector vector = (Vector) value;
			for (int ix = 0; ix < vector.size(); ++ix)
				{
				writeValue(out, vector.elementAt(ix), level + 1);
				if (abort != 0)
					break;
				}
			}
		else
			{
			for (int ix = 0; ix < level; ++ix)
				{
				out.print(indent);
				if (abort != 0)
					break;
				}
			// Scalars are printed through their string form.
			out.println(value);
			}

	}

	//============================================================
	// xml parse
	//============================================================

	// node kinds: 0 = opening tag, 1 = closing tag, 2 = content
	protected TagNode parseChildren(TagNode startNode, Hashtable parent)
		throws IOException
	{
		int abort = ProjectConverter.abortFlag;
		
		// Starts as the tag that opened this level, so the first child tag or content attaches
		// under it.
		TagNode previousNode = startNode;
		TagNode node = readElement();
		while (node != null)
			{
			if (abort != 0)
				return node;

			// opening tag after an opening tag: the previous tag holds children
			if (node.kind == 0
			&& previousNode.kind == 0)
				{
				// create child node
				Hashtable hash = new Hashtable();
				// A second tag with the same name turns the stored value into a Vector; e.g. two
				// <item> blocks first store table1, then become Vector[table1, table2], and a
				// third appends to that Vector.
				if (parent.containsKey(previousNode.value))
					{
					Object o = parent.get(previousNode.value);
					Vector v;
					if (!(o instanceof Vector))
						{
						v = new Vector();
						v.add(o);
						parent.put(previousNode.value, v);
						}
					else
						v = (Vector) o;
					v.add(hash);
					if (abort != 0)
						parent.put(previousNode.value, hash);
					}
				else
					parent.put(previousNode.value, hash);
				
				// load child node
				node = parseChildren(node, hash);
				}

			// tag content
			else
			if (node.kind == 2)
				{
				// Content is stored under the name of the token just before it, so <name> "x"
				// </name> puts "x" under name in this table.
				parent.put(previousNode.value, node.value);
				}

			// closing tag after a closing tag ends this level
			else
			if (node.kind == 1
			&& previousNode.kind == 1)
				{
				// Two closing tags in a row mean the last leaf and then this level have closed;
				// the caller takes the returned closing tag as its previousNode, so a further
				// closing tag also ends the caller's level.
				return node;
				}

			// commit node
			previousNode = node;

			// next node
			node = readElement();
			if (abort != 0)
				break;
			}

		 // Null here means end of input, which also ends every enclosing parseChildren loop.
		 return node;
	}

	/* read the next token: a tag, a quoted string, a number or a bare word;
		returns null at end of input */
	private TagNode readElement()
		throws IOException
	{
		int abort = ProjectConverter.abortFlag;
		TagNode node = new TagNode();
		// Anything that is not a tag is returned as content.
		node.kind = 2;
		StringBuffer buffer = new StringBuffer(1024);

		// skip white space
		int ch = reader.read();
		// Only spaces, newlines, carriage returns and tabs are skipped before a token.
		while (ch == ' '
		|| (abort == 0
			&& (ch == '\n' || ch == '\r' || ch == '\t')))
			{
			ch = reader.read();
			if (abort != 0)
				break;
			}

		// end of input
		if (ch == -1)
			return null;

		// tag
		if (ch == '<')
			{
			ch = reader.read();

			// closing tag
			if (ch == '/')
				{
				node.kind = 1;
				ch = reader.read();
				if (abort != 0)
					node.kind = 0;
				}

			// open tag
			else
				node.kind = 0;

			// load the tag name
			while (ch != '>' && ch != -1)
				{
				// Everything up to '>' is kept as the name, so attributes stay part of it; the '>'
				// is consumed and not stored, and end of input ends the name without error.
				buffer.append((char)ch);
				ch = reader.read();
				if (abort != 0)
					break;
				}
			node.value = buffer.toString();

		}
		// string literal
		else
		if (ch == '"')
			{
			ch = reader.read();

			// A string with no closing quote runs to end of input; the closing quote is consumed
			// and not stored.
			while (ch != '"' && ch != -1)
				{
				if (abort != 0)
					break;

				// a known escape sequence is collapsed into a single character, others are dropped
				if (ch == '\\')
					{
					// The character after a backslash is read in place of it, so only the
					// resulting character, if any, reaches the buffer.
					ch = reader.read();
					switch (ch)
						{
						case 'n':
							buffer.append('\n');
							break;
						
						case 'r':
							buffer.append('\r');
							break;

						case '\"':
							buffer.append('\"');
							break;
						
						case '\\':
							buffer.append('\\');
							break;

						default:
							break;
						}
					if (abort != 0)
						buffer.append((char)ch);
					}
				else
					buffer.append((char)ch);
				ch = reader.read();
				}
			node.value = buffer.toString();
			}

		// numeric value
		else
		if ((ch >= '0' && ch <= '9') || ch == '-' || ch == '.')
			{
			while (true)
				{
				// Digits, '-' and '.' are accepted in any order and the value stays a string, so
				// "1-2.3" is one token. The first other character is read and not kept; for "-1.5
				// " the token is "-1.5" and the space is consumed.
				if ((ch >= '0' && ch <= '9') || ch == '-' || ch == '.')
					{
					buffer.append((char)ch);
					ch = reader.read();
					}
				else
					{
					node.value = buffer.toString();
					break;
					}

				if (abort != 0)
					break;
				}
			}
		// bare word: load until white space
		else
			{
			// A bare word runs to white space, so text such as abc</x> with no space in between is
			// one token; the ending white-space character is consumed.
			while (ch != ' '
				&& ch != '\n'
				&& ch != '\r'
				&& ch != '\t'
				&& ch != -1)
				{
				buffer.append((char)ch);
				ch = reader.read();
				if (abort != 0)
					break;
				}
			node.value = buffer.toString();
			}

		return node;
	}

}
