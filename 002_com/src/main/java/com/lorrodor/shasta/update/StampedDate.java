/*
 * Wraps a Date that is converted to and from text through one SimpleDateFormat built from a
 * pattern decoded at class load, and orders instances by that date.
 */
package com.lorrodor.shasta.update;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StampedDate implements Comparable {
    private Date date;

    // the date pattern is stored XOR-encoded
    private static final String pattern = decode("");

    /**
     * Every instance shares this formatter, so parseDate and toString use the same pattern and
     * read each other's output.
     */
    private static final DateFormat formatter = new SimpleDateFormat(pattern);

    /**
     * Defaults to the current time until parseDate or setDate replaces it.
     */
    public StampedDate() {
        this.date = new Date();
    }

    public StampedDate(Date _date) {
        this.date = _date;
    }

    public void parseDate(String dateString) throws ParseException {
        this.date = formatter.parse(dateString);
    }

    @Override
    public String toString() {
        return formatter.format(date);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int compareTo(Object obj) {
        // Orders by date in ascending order, the reverse of Setting's ordering.
        StampedDate sd = (StampedDate)obj;
        return date.compareTo(sd.date);
    }

    /**
     * The key cycles through 21, 77, 70, 26, 39 by position modulo 5; index 3, for example, uses
     * 26.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            char d = chars[i];
            switch (i % 5) {
                case 0:
                    d ^= 21;
                    break;
                case 1:
                    d ^= 77;
                    break;
                case 2:
                    d ^= 70;
                    break;
                case 3:
                    d ^= 26;
                    break;
                default:
                    d ^= 39;
            }
            chars[i] = d;
        }
        return new String(chars).intern();
    }
}
