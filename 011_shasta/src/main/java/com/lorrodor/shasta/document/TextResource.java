/*
 * Holds a text resource as a String, read line by line and rejoined with a line ending taken from
 * a system property. getText loads lazily from the zip entry named after this item when the text
 * is null and the parent is a ZipDocument, and close() drops the text so it can be fetched again.
 * Saving writes the text through the platform default charset, and equals and clone both work on
 * the loaded text.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TextResource extends BaseItem
{
		private static String[] strings = {
			decode(toChars("")),
			decode(toChars("")),
		};

	private static Logger logger4 =
		LogManager.getLogger(decode(toChars("")));
	
	/**
	 * Null means not loaded yet; getText may fill it from a zip parent.
	 */
	private String text = null;
	
	public TextResource()
	{
	}
	
	public DocumentType getType()
	{
		return ArchiveDocumentType.INSTANCE;
	}
	
	public boolean equals(Object o)
	{
		if (super.equals(o))
			return true;
		if (o == null || o.getClass() != getClass())
			return false;
		TextResource tr = (TextResource)o;
		// getText() may trigger a lazy load on either side before the two strings are compared.
		return getText().equals(tr.getText());
	}
	
	public Object clone()
	{
		TextResource tr = (TextResource)super.clone();
		// The copy shares the same String as the original.
		tr.setText(getText());
		return tr;
	}

	public void loadFile(com.lorrodor.shasta.compat.Task task, File file)
	throws Exception
	{
		BufferedInputStream in = null;
		try
		{
			in = new BufferedInputStream(new FileInputStream(file));
			// Replaces any text already held; the name is set only after the read succeeds.
			loadStream(null, in);
			setName(file.getName());
		}
		finally
		{
			StreamUtils.closeQuietly(in);
		}
	}

	public void loadStream(com.lorrodor.shasta.compat.Task task, InputStream in)
	throws Exception
	{
		StringBuffer sb = new StringBuffer();
		// The line ending is read once per load from the system property named by the first entry.
		String endl = System.getProperty(strings[0]);
		String line;
		// Uses the platform default charset, and readLine accepts \n, \r or \r\n, so mixed endings
		// come out uniform. For example, "a\r\nb" becomes "a"+sep+"b"+sep, since the last line
		// gets one too.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		while ((line = reader.readLine()) != null)
		{
			sb.append(line).append(endl);
		}
		// The reader is not closed here; the caller owns the stream, and loadFile closes it.
		text = sb.toString();
	}

	public void save(com.lorrodor.shasta.compat.Task task)
	throws Exception
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(getFile());
			saveStream(null, out);
		}
		finally
		{
			StreamUtils.flushAndCloseQuietly(out);
		}
	}

	public void saveStream(com.lorrodor.shasta.compat.Task task, OutputStream out)
	throws Exception
	{
		String text = getText();
		// Uses the default charset; the writer is flushed but not closed, so the caller keeps
		// ownership of out, and save() closes it.
		OutputStreamWriter writer = new OutputStreamWriter(out);
		writer.write(text);
		writer.flush();
	}
	
	public void close()
	{
		super.close();
		// Dropping the text makes the next getText() reload from a zip parent.
		text = null;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		// Loads only when text is null and the parent is a ZipDocument. Errors are logged and
		// rethrown unchecked, and with any other parent this returns null.
		if (text == null)
		{
			DocumentItem parent = getParent();
			if (parent != null && (parent instanceof ZipDocument))
			{
				ZipDocument zd = (ZipDocument)parent;
				InputStream in = null;
				try
				{
					loadStream(null, zd.getEntryStream(getName()));
				}
				catch (Exception e)
				{
					logger4.error(strings[1] + getName(), e);
					throw new WrappedException(e);
				}
			}
		}
		return text;
	}

		// Turns an encoded constant into chars; a constant shorter than two chars gets its first char flipped
		private static char[] toChars(String s)
		{
			// toCharArray gives a new array, so decode can rewrite it in place.
			char[] r = s.toCharArray();
			if (r.length == 1)
				r[0] = (char)(((int)r[0]) ^ 78);
			return r;
		}

		// XOR-decodes an encoded string constant
		private static String decode(char[] s)
		{
			// The key repeats every five characters through i % 5.
			int[] k = new int[] {57, 46, 60, 118, 78};
			int len = s.length;
			for (int i = 0; i < len; i++)
			{
				s[i] = (char)(((int)s[i])
					^ k[i % 5]);
			}
			return new String(s).intern();
		}
}
