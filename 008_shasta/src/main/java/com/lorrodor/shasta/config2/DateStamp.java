/*
 * Wraps a Date and converts it to and from text with one pattern, kept in a static
 * SimpleDateFormat built from a decoded constant when the class loads. parse and toString share
 * that formatter, so text from toString reads back through parse at the pattern's precision, and
 * compareTo orders stamps by time.
 */
package com.lorrodor.shasta.config2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateStamp implements Comparable {

    private Date date;
    
    /**
     * Shared by every instance; SimpleDateFormat is not synchronized, so use from several threads
     * has to be coordinated by callers.
     */
    private final static DateFormat formatter;
    
    static {
        String fmt = decodeString("");
        formatter = new SimpleDateFormat(fmt);
    }

    /**
     * Defaults to the moment of construction.
     */
    public DateStamp() {
        date = new Date();
    }

    public DateStamp(Date d) {
        date = d;
    }
    
    public void parse(String input) throws ParseException {
        // On ParseException the exception leaves before the assignment, so the previous date is
        // kept.
        date = formatter.parse(input);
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

    public int compareTo(Object o) {
        DateStamp c = (DateStamp) o;
        // Earlier dates sort first; a stamp whose date was set to null throws here.
        return date.compareTo(c.date);
    }

    /**
     * Decodes an obfuscated string constant with a repeating XOR key.
     */
    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        int cc = c.length;
        
        for (int i = 0; i < cc; ++i) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 94;
                    break;
                case 1:
                    k = 115;
                    break;
                case 2:
                    k = 14;
                    break;
                case 3:
                    k = 24;
                    break;
                default:
                    k = 19;
                    break;
            }
            
            c[i] = (char) (c[i] ^ k);
        }
                        
        return (new String(c)).intern();
    }                
}
