/*
 * Wraps a java.util.Date so it can be converted to and from text with one shared SimpleDateFormat
 * and ordered by time. The format pattern is built once when the class loads by decode, and
 * toString and parse both go through that single formatter.
 */
package com.lorrodor.shasta.dialogs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateStamp implements Comparable
{
	private static final String pattern = decode("");

	/**
	 * Static and shared by every instance, so toString and parse always use the same pattern.
	 */
	private static final DateFormat formatter = new SimpleDateFormat(pattern);

	private Date date;

	public DateStamp()
	{
		this.date = new Date();
	}

	public DateStamp(Date ndate)
	{
		this.date = ndate;
	}

	/**
	 * The field is assigned only after parsing succeeds, so a ParseException leaves the previous
	 * date in place.
	 */
	public void parse(String ds_version) throws ParseException
	{
		this.date = DateStamp.formatter.parse(ds_version);
	}

	public String toString()
	{
		return DateStamp.formatter.format(this.date);
	}

	public Date getDate()
	{
		return this.date;
	}

	public void setDate(Date nDate)
	{
		this.date = nDate;
	}

	/**
	 * Casts without checking, so any object that is not a DateStamp raises ClassCastException;
	 * ordering is that of the wrapped dates.
	 */
	public int compareTo(Object o)
	{
		DateStamp that = (DateStamp) o;

		return this.date.compareTo(that.date);
	}

	// the date pattern is stored masked and decoded when the class loads
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// Each character is XORed with one of five keys, chosen by its position mod 5; for
			// example, index 7 uses case 2.
			switch (i % 5)
			{
				case 0:
					key = 93;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
