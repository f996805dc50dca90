/*
 * Holds a java.util.Date that is read and written as text through one SimpleDateFormat, built once
 * in the static block from a pattern string and shared by every instance. ConfigNode uses it for
 * its timestamp attribute. compareTo orders instances by their wrapped dates.
 */
package com.lorrodor.shasta.update;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Wraps a date that is parsed from and formatted to text with a fixed pattern.
 */

public class DateValue implements Comparable {
    private Date date;
    private static final DateFormat formatter;
    private static final String pattern;

    /**
     * The no-argument form starts at the current time.
     */
    public DateValue() {
        this.date = new Date();
    }

    public DateValue(Date date) {
        this.date = date;
    }

    /**
     * When the text does not match, ParseException is thrown and the previous date is kept.
     */
    public void parse(String string) throws ParseException {
        this.date = formatter.parse(string);
    }

    @Override
    public String toString() {
        return formatter.format(this.date);
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int compareTo(Object object) {
        // Defers to Date ordering; any argument that is not a DateValue throws ClassCastException.
        DateValue dateValue = (DateValue)object;
        return this.date.compareTo(dateValue.date);
    }

    // Decodes the XOR-obfuscated date pattern.
    static {
        char[] chars = "".toCharArray();
        for (int n = 0; n < chars.length; ++n) {
            int key;
            // The key repeats every five characters; position 6 uses 6 % 5 = 1, which is key 12.
            switch (n % 5) {
                case 0: {
                    key = 62;
                    break;
                }
                case 1: {
                    key = 12;
                    break;
                }
                case 2: {
                    key = 70;
                    break;
                }
                case 3: {
                    key = 104;
                    break;
                }
                default: {
                    key = 117;
                    break;
                }
            }
            chars[n] = (char)(chars[n] ^ key);
        }
        pattern = new String(chars).intern();
        // The formatter is built only after the pattern is complete, and both are final, so every
        // instance sees the same pattern.
        formatter = new SimpleDateFormat(pattern);
    }
}
