/*
 * Holds a title, location, owner, size and enabled flag for one entry. Only the enabled flag can
 * change after construction. toString joins the fields with separator strings taken from a table
 * that the static initializer fills.
 */
package com.lorrodor.shasta.error;

public class Record
{
	public static final int MAGIC = 21;

	private String title;
	private String location;
	private String owner;
	private int size;
	private boolean enabled;

	public Record(String title, String location, String owner, int size, boolean enabled)
	{
		this.title = title;
		this.location = location;
		this.owner = owner;
		this.size = size;
		this.enabled = enabled;
	}

	public final String getTitle()
	{
		return title;
	}

	public final String getLocation()
	{
		return location;
	}

	public final String getOwner()
	{
		return owner;
	}

	public final int getSize()
	{
		return size;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public String toString()
	{
		// The separators are used in the order 1, 0, 3, 2, so each table slot sits in front of one
		// fixed field.
		return strings[1] + 
			title + 
			strings[0] +
			location + 
			strings[3] +
			owner + 
			strings[2] +
			size;
	}

	/*
	 * Encoded or 'confused'.
	 */
	private static final String[] strings;

	/**
	 * Four passes fill the table in order: state -1 writes index 0, state 0 writes index 1, state
	 * 1 writes index 2, and state 2 writes index 3 and ends the loop.
	 */
	static
	{
		String s = "";
		int state = -1;
		String decoded[] = new String[4];
		String decodedStrings[] = decoded;
		int index = 0;
		String encoded = s;
		decode:
		while (true)
		{
			String string;
			char chars[];
			int count;

			chars = encoded.toCharArray();

			count = chars.length;
			for (int i = 0; i < count; i++) {
				int ch = chars[i];
				// The key depends only on the position modulo 5, not on the char itself; for
				// example, positions 0 and 5 both use 39.
				switch (i % 5)
				{
				case 0:
					ch = 39;
					break;

				case 1:
					ch = 100;
					break;

				case 2: // '\002'
					ch = 111;
					break;

				case 3: // '\003'
					ch = 1;
					break;

				default:
					ch = 19;
					break;
				}

				chars[i] = (char)(chars[i] ^ ch);
			}
			string = new String(chars);
			// Interning makes equal decoded strings share one instance.
			string = string.intern();

			switch (state)
			{
			case 0: // '\0'
				decodedStrings[index] = string;

				decodedStrings = decoded;
				index = 2;
				encoded = s;

				state = 1;
				break;

			case 1: // '\001'
				decodedStrings[index] = string;
 
				decodedStrings = decoded;
				index = 3;
				encoded = s;

				state = 2;
				break;

			case 2: // '\002'
				decodedStrings[index] = string;

				strings = decoded;
				break decode;

			default:
				decodedStrings[index] = string;

				decodedStrings = decoded;
				index = 1;
				encoded = s;

				state = 0;
				break;
			}
		}
	}
}
