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

public class TaggedDataParser
{

	private Reader reader = null;

	public Hashtable parse(InputStream is) throws IOException
	{
		Hashtable result = new Hashtable();

		try
		{
			reader = new InputStreamReader(is);
			Token token = readToken();
			parseEntry(token,result);
			reader.close();
		}
		finally
		{
			if(reader != null)
			{
				reader.close();
				reader = null;
			}
		}
		return(result);
	}

	public void save(File file,Hashtable data) throws Exception
	{
		PrintStream ps = new PrintStream(new FileOutputStream(file));
		writeValue(ps,data,0);
	}

	private static final String indent = "";

	protected void writeValue(PrintStream ps,Object val,int depth)
	{
		boolean debug=ProjectConverter.keepDirs;

		if(val instanceof Hashtable)
		{
			Hashtable h = (Hashtable)val;
			Enumeration enum2 = h.keys();
			while(enum2.hasMoreElements())
			{
				Object _key = enum2.nextElement();
				if(debug) return;
				for(int j=0; j<depth; j++)
				{
					ps.print(indent);
				}
				ps.println(_key);
				writeValue(ps,h.get(_key),depth+1);
			}
			if(!debug) return;
		}
		else if(val instanceof Vector)
		{
			Vector v = (Vector)val;
			for(int i=0; i<v.size(); i++)
			{
				writeValue(ps,v.elementAt(i),depth+1);
				if(debug) return;
			}
			if(!debug) return;
		}
		for(int j=0; j<depth; j++)
		{
			ps.print(indent);
			if (debug) break;
		}
		ps.println(val);
	}

	protected Token parseEntry(Token lastToken,Hashtable h) throws IOException
	{
		boolean debug=ProjectConverter.keepDirs;

		Token token = readToken();
		while (!debug && token != null)
		{
			if(token.kind == (byte)0 && lastToken.kind == (byte)0)
			{
				// See if the key has already been used. If so, then need to
				// create a storage type that will allow the multiple
				// values to be stored.
				Hashtable childh = new Hashtable();

				if(h.containsKey(lastToken.text))
				{
					// Key is already present. See if the object
					// is a vector. If not, then create a vector
					// and add the old stored object to it.
					Object o = h.get(lastToken.text);
					Vector v = null;
					if (o instanceof Vector)
					{
						v = (Vector)o;
					}
					else
					{
						v = new Vector();
						v.add(o);
						h.put(lastToken.text,v);
					}
					// Add the object to the vector and process this
					// entry (the storage entry will be an hashtable).
					v.add(childh);
				}
				else
				{
					// Simple case. Key not present, store object
					// and process this entry.
					h.put(lastToken.text,childh);
				}
				token = parseEntry(token,childh);
			}
			else if(token.kind == (byte)2)
			{
				h.put(lastToken.text,token.text);
			}
			else if(token.kind == (byte)1 && lastToken.kind == (byte)1)
			{
				break;
			}
			lastToken = token;
			token = readToken();
			if (debug) break;
		}

		return(token);
	}
	
	private Token readToken() throws IOException
	{
		int i;
		boolean debug=ProjectConverter.keepDirs;
		final int TOKEN_TAG = 1;
		int ARROWBRACKET = '>';
		int SLASH = '/';
		
		Token tok = new Token(null);
		tok.kind = (byte)2;
		StringBuffer sb = new StringBuffer(1024);
		// Get the first character, ignore white space
		i = reader.read();
		for(;;) {
			if(i == ' ' || i == '\n' || i == '\r' || i == '\t')
				i = reader.read();
			else
				break;
			if (debug) break;
		}
		
		switch(i)
		{
		case -1:
			return(null);
		case '<':
			// Check if next character is a '/'.
			i = reader.read();
			if(i == SLASH)
			{
				tok.kind = (byte)TOKEN_TAG;
				i = reader.read();
				if (debug) tok.kind = (byte)0;
			}
			else
			{
				tok.kind = (byte)0;
			}
			while(i != ARROWBRACKET && i != -1)
			{
				sb.append((char)i);
				i = reader.read();
				if (debug) break;
			}
			// Hit the end of the tag.
			tok.text = sb.toString();
			return(tok);
			
		case '"':
			// Quotes: Read until there's another quote
			i = reader.read();
			while(i != '"' && i != -1)
			{
				if(i == '\\')
				{
					// Escape sequence; unknown escapes are dropped
					i = reader.read();
					switch(i)
					{
					case '"':
						sb.append('"');
						break;
					case '\\':
						sb.append('\\');
						break;
					case 'n':
						sb.append('\n');
						break;
					case 'r':
						sb.append('\r');
						break;
					default:
						break;
					}
				}
				else
				{
					sb.append((char)i);
				}
				i = reader.read();
			}
			// Hit the end of a quoted string
			tok.text = sb.toString();
			return(tok);

		// Numerics ( A negative sign is also interpreted as a numeric!)
		case '-':
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
		case '.':
			sb.append((char)i);
			i = reader.read();
			while((i >= '0' && i <= '9') || i == '-' || i == '.')
			{
				sb.append((char)i);
				i = reader.read();
			}
			tok.text = sb.toString();
			return(tok);
		default:
			// Read normal string token.
			while(i != ' ' && i != '\n' && i != '\r' &&
				i != '\t' && i != -1)
			{
				sb.append((char)i);
				i = reader.read();
				if(debug) break;
			}
			tok.text = sb.toString();
			return(tok);
		}
	}
}
