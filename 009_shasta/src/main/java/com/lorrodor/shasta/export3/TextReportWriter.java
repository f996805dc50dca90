/*
 * Writes a report file through a FileWriter: the constructor writes a header carrying the title,
 * each writeRow or writeLink call adds one formatted entry, and close writes the footer and closes
 * the file. No write may follow close.
 */
package com.lorrodor.shasta.export3;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;

public class TextReportWriter
{
	/**
	 * The patterns are decoded once at class load and used as MessageFormat patterns.
	 */
	private static final String headerFormat = xorDecode("".toCharArray());

	private static final String footerText = xorDecode("".toCharArray());

	private static final String rowFormat = xorDecode("".toCharArray());

	private static final String itemFormat = xorDecode("".toCharArray());

	private Writer writer;

	public TextReportWriter(String fileName, String title) throws IOException
	{
		writer = new FileWriter(fileName);
		// The title fills argument {0} of the header pattern; a failure to open or write
		// propagates to the caller.
		writer.write(MessageFormat.format(headerFormat, title));
	}

	public void close() throws IOException
	{
		writer.write(footerText);
		writer.close();
	}

	public void writeRow(String fileName, String label, int width, int height) throws IOException
	{
		// The arguments are passed in the order label, file name, width, height, as {0} to {3} of
		// the row pattern.
		writer.write(MessageFormat.format(rowFormat, label, fileName, new Integer(width),
				new Integer(height)));
	}

	public void writeLink(String fileName, String label) throws IOException
	{
		writer.write(MessageFormat.format(itemFormat, label, fileName));
	}

	/**
	 * Applies the five-position key cycle straight to the literal's characters, with no
	 * one-character step first.
	 */
	private static String xorDecode(char[] chars)
	{
		int length = chars.length;
		char[] data = chars;
		for (int i = 0; length > i; i++)
		{
			char[] target = data;
			int pos = i;
			char ch = target[pos];
			int key;
			switch( i%5 )
			{
				case 0:	key = 0x73;	break;
				case 1:	key = 0x72;	break;
				case 2:	key = 0x29;	break;
				case 3:	key = 0x49;	break;
				default: key = 0x1b; break;
			}
			target[pos] = (char)(ch^key);
		}
		return new String(data).intern();
	}
}
