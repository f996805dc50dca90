/*
 * Converts between a tag-based text format and a tree of Hashtables. parse feeds tokens from
 * readToken into readNode, which turns each open tag followed by another open tag into a nested
 * Hashtable, stores text that follows a tag under that tag's name, and gathers repeated names into
 * a Vector. writeValue goes the other way, printing each key on its own line and its value one
 * level deeper. The reader field is set by parse and read by readToken, so one instance must not
 * run two parses at once.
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

public class TagTextCodec
{
	/**
	 * Held only for the length of parse; readToken reads from it and has no stream of its own.
	 */
	private Reader reader = null; 

	private static final String indent = ""; //$NON-NLS-1$

	public Hashtable parse(InputStream in) throws IOException
	{
		Hashtable root = new Hashtable();

		try
		{
			reader = new InputStreamReader(in);

			// The first token becomes prev for the top-level readNode, so for <a> <b> "x" </b>
			// </a> the result is {a={b=x}}: a and b are both open tags, so a gets a new table, and
			// the text after b is stored in it under b.
			TagToken token = readToken();

			readNode(token,root);

			reader.close();
		}
		finally
		{
			if (reader != null)
			{
				reader.close();
				reader = null;
			}
		}

		return root;
	}

	/**
	 * Starts at level zero, so top-level keys are printed without indent.
	 */
	public void save(File file, Hashtable root) throws Exception
	{
		FileOutputStream fos = new FileOutputStream(file);

		PrintStream out = new PrintStream(fos);

		writeValue(out,root,0);
	}

	protected void writeValue(PrintStream out, Object value, int tabs)
	{
		boolean noEx = ArchiveXmlUtil.debugEnabled;

		if (value instanceof Hashtable)
		{
			Hashtable h = (Hashtable)value;
			Enumeration keys = h.keys();

			while (keys.hasMoreElements())
			{
				Object key = keys.nextElement();

				if (noEx)
					return;

				for (int i = 0; i < tabs; i++)
				{
					out.print(indent);

					if (noEx)
						break;
				}

				out.println(key);

				// Child values go one level deeper than their key.
				writeValue(out,h.get(key),tabs+1);

				if (noEx)
					break;
			}

			// With the flag clear, a table ends here and is never printed as a plain value below.
			if (!noEx)
				return;
		}
		else if (value instanceof Vector)
		{
			Vector v = (Vector)value;

			for (int i = 0; i < v.size(); i++)
			{
				writeValue(out,v.elementAt(i),tabs+1);

				if (noEx)
					return;
			}

			if (!noEx)
				return;

		}

		// Plain values, including the strings read by parse, are printed after one indent per
		// level.
		for (int i = 0; i < tabs; i++)
		{
			out.print(indent);

			if (noEx)
				return;
		}

		out.println(value);
	}

	// Reads tokens into parent until the end tag that closes prev
	@SuppressWarnings("unchecked")
	protected TagToken readNode(TagToken prev, Hashtable parent) throws IOException
	{
		boolean noEx = ArchiveXmlUtil.debugEnabled;

		TagToken curr, next = readToken();

		while (next != null)
		{
			curr = next;

			if (noEx)
				return curr;
			
			// Two open tags in a row mean prev names a nested table whose children start with
			// curr.
			if (curr.type == 0 && prev.type == 0)
			{
				Hashtable h = new Hashtable();

				// A second table under the same name turns the entry into a Vector; the earlier
				// value, table or text, becomes its first element.
				if (parent.containsKey(prev.text))
				{
					Object val = parent.get(prev.text);
					Vector v = null;


					if (!(val instanceof Vector))
					{
						v = new Vector();
						v.add(val);

						parent.put(prev.text,v);
					}
					else
					{
						v = (Vector)val;
					}

					v.add(h);

					if (noEx)
						parent.put(prev.text,h);
				}
				else
				{
					parent.put(prev.text,h);
				}

				// The recursive call reads until two end tags in a row and returns the second,
				// normally the one closing prev's table, which then becomes prev here.
				curr = readNode(curr,h);
			}
			else if (curr.type == 2)
			{
				// Text is stored under the name of the token just before it, normally the open
				// tag; numbers arrive here too, as strings.
				parent.put(prev.text,curr.text);
			}
			else if (curr.type == 1 && prev.type == 1)
			{
				// Two end tags in a row close this level.
				return curr;
			}

			prev = curr;

			next = readToken();

			if (noEx)
				return next;

		}

		// Null at end of input.
		return next;
	}

	private TagToken readToken() throws IOException
	{
		boolean noEx = ArchiveXmlUtil.debugEnabled;

		TagToken token = new TagToken();
		// Type 2 is plain text; it is kept for quoted strings, numbers and bare words.
		token.type = 2;

		StringBuffer str = new StringBuffer(1024);

		int i = reader.read();

		// skip leading whitespace
		do
		{

			if (i == 32) // ' '
			{
				i = reader.read();
			}
			else
			{
				if (noEx)
					break;

				if (i != 10 && i != 13 && i != 9) // '\n' || '\r' || '\t'
					break;

				i = reader.read();
			}

		} while (!noEx);

		// -1 here means only whitespace was left after the last token.
		switch (i)
		{
			case -1:
			{
				token = null;
				break;
			}

			case 60 : // '<'
			{
				i = reader.read();

				// A slash right after '<' marks an end tag (type 1); otherwise it is an open tag
				// (type 0).
				if (i == 47) // '/'
				{
					token.type = 1;

					i = reader.read();

					if (noEx)
					{
						token.type = 0;
					}
				}
				else
				{
					token.type = 0;
				}

				do
				{

					// The closing '>' is read but not kept, and end of input closes the tag as
					// well.
					if (i == 62 || i == -1) // '>' or end of stream
					{
						token.text = str.toString();
						break;
					}

					str.append((char)i);

					i = reader.read();

					if (noEx)
					{
						token.text = str.toString();
						break;
					}

				} while (true);

				break;
			}

			case 34 : // '"'
			{
				i = reader.read();

				do
				{

					// The closing quote is read but not kept; spaces inside quotes stay part of
					// the text.
					if (i == 34 || i == -1) // '"' or end of stream
					{
						token.text = str.toString();
						break;
					}

					if (i == 92) // '\\'
					{
						i = reader.read();

						switch (i)
						{
							case 110 : // 'n'
							{
								str.append('\n');

								if (noEx)
									str.append((char)i);
							}
							break;

							case 114 : // 'r'
							{
								str.append('\r');

								if (noEx)
									str.append((char)i);
							}
							break;

							case 92 : // '\\'
							{
								str.append('\\');

								if (noEx)
									str.append((char)i);
							}
							break;

							case 34 : // '"'
							{
								str.append('"');

								if (noEx)
									str.append((char)i);
							}
							break;

							default:
								// other escaped characters are dropped
								if (noEx)
									str.append((char)i);
						}
					}
					else
					{
						str.append((char)i);
					}

					i = reader.read();

					if (noEx)
					{
						token.text = str.toString();
						break;
					}

				} while (true);

				break;
			}

			case 45 : // '-'
			case 46 : // '.'
			case 48 : // '0'
			case 49 : // '1'
			case 50 : // '2'
			case 51 : // '3'
			case 52 : // '4'
			case 53 : // '5'
			case 54 : // '6'
			case 55 : // '7'
			case 56 : // '8'
			case 57 : // '9'
			{
				do
				{

					// Digits, '-' and '.' are taken in any order, so "1-2.3" is one token. The
					// character that ends the run has already been read and is not returned to the
					// reader, so a number needs a separator after it.
					if((i < 48 || i > 57) && i != 45 && i != 46) 
					{
						token.text = str.toString();
						break;
					}

					str.append((char)i);

					i = reader.read();

					if (noEx)
					{
						token.text = str.toString();
						break;
					}
				} while (true);

				break;
			}

			default : // real text
			{
				// A bare word runs to the next whitespace or end of input; any other character,
				// including '<', stays in the word.
				while(i != -1 && i != 32 && i != 10 && i != 13 && i != 9) // end of stream || '\t' || '\n' || '\r' || ' '
				{
					str.append(((char)(i)));

					i = reader.read();

					if (noEx)
						break;
				}

				token.text = str.toString();
			}
		}

		return token;
	}
}
