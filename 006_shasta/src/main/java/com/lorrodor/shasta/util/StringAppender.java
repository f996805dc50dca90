/*
 * Wraps a caller-supplied StringBuffer, appending text optionally followed by
 * FileUtils.lineSeparator. The buffer is shared, not copied, so text appended to it elsewhere also
 * appears in toString.
 */
package com.lorrodor.shasta.util;

//-----------------------------------------------------------------------
public class StringAppender
{
	private StringBuffer buffer;

	//-----------------------------------------------------------------------
	public StringAppender(StringBuffer buffer)
	{
		this.buffer = buffer;
	}

	//-----------------------------------------------------------------------
	public void append(String s)
	{
		// StringBuffer appends a null s as the text "null".
		buffer.append(s);
	}

	//-----------------------------------------------------------------------
	public void appendLine(String s)
	{
		buffer.append(s);
		// For example, appendLine("a") on an empty buffer makes toString return "a" followed by
		// one separator.
		buffer.append(FileUtils.lineSeparator);
	}

	//-----------------------------------------------------------------------
	public void appendNewLine()
	{
		buffer.append(FileUtils.lineSeparator);
	}

	//-----------------------------------------------------------------------
	@Override
	public String toString()
	{
		return buffer.toString();
	}

}
