package com.lorrodor.shasta.update;

/**
 * An update with its name, notes and files.
 */

public class UpdateInfo extends ItemHolder
{
	protected String name;
	protected String notes;

	// -----------------------------------------------------------------------

	public UpdateInfo(String name, String notes, UpdateFile[] files)
	{
		super(files);
		this.name = name;
		this.notes = notes;
	}
	// -----------------------------------------------------------------------  

	/**
	 * Returns the name of the update.
	 */

	public final String getName()
	{
		return name;
	}
	// -----------------------------------------------------------------------  

	/**
	 * Returns the notes of the update.
	 */

	public final String getNotes()
	{
		return notes;
	}

}
