package com.lorrodor.shasta.index;

/**
 * A report is a structure containing a title, a body and a list of
 * <code>FileEntry2</code>s.
 */

public class Report extends FileSource
{
	protected String title;
	protected String body;
	public Report(String title, String body, FileEntry2[] entries)
	{
		super(entries);
		this.title= title;
		this.body= body;
	}
	public final String getTitle()
	{
		return this.title;
	}
	public final String getBody()
	{
		return this.body;
	}
}
