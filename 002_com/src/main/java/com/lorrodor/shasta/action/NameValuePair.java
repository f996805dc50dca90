/*
 * Holds a changeable key and value. It is tied to the ItemPickerDialog passed in, and that owner
 * cannot change after construction.
 */
package com.lorrodor.shasta.action;

class NameValuePair
{

	public NameValuePair(ItemPickerDialog owner, String key, String value)
	{
		this.owner = owner;
		this.key = key;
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

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	private String key;
	private String value;

	final ItemPickerDialog owner;
}
