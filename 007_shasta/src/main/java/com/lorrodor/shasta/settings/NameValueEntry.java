/*
 * A mutable name and value pair, tied to the ItemChooserDialog given at construction, which cannot
 * change because the field is final.
 */
package com.lorrodor.shasta.settings;

class NameValueEntry
{
	private String name;
	private String value;

	final ItemChooserDialog owner;

	public NameValueEntry(ItemChooserDialog owner, String name, String value)
	{
		this.owner = owner;
		this.name = name;
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
