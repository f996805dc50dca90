/*
 * Wraps a Date and converts it to and from text with one shared formatter, so every instance
 * parses and prints the same pattern.
 */
package com.lorrodor.shasta.update;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility class for keeping date and time consistent between string & date values.
 */
public class DateValue implements Comparable {

    private static final String pattern = decodeString("".toCharArray());
    /**
     * Built once and shared by all instances for both parse and toString.
     */
    private static final DateFormat formatter = new SimpleDateFormat(pattern);
    private Date date;

	/**
	 * XORs each character in place with a key picked by index modulo 5 (69, 76, 28, 42, 125) and
	 * interns the result.
	 */
	private static String decodeString(char[] characters) {
		for (int i = 0, length = characters.length; i < length; ++i) {
			switch (i % 5) {
				case 0:
					characters[i] ^= 69;
					break;
				case 1:
					characters[i] ^= 76;
					break;
				case 2:
					characters[i] ^= 28;
					break;
				case 3:
					characters[i] ^= 42;
					break;
				default:
					characters[i] ^= 125;
					break;
			}
		}
		return new String(characters).intern();
	}

	public DateValue() {
        date = new Date();
    }

    public DateValue(Date date) {
        this.date = date;
    }

    /**
     * On text that does not match the pattern, ParseException is thrown before the assignment, so
     * the old date stays.
     */
    public void parse(String value) throws ParseException {
        date = formatter.parse(value);
    }

    public String toString() {
        return formatter.format(date);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int compareTo(Object other) {
        DateValue oDate = (DateValue) other;
        return date.compareTo(oDate.date);
    }
}
