/*
 * A major.minor version pair that parses from dotted text, prints back as major.minor and orders
 * by major first, then minor; its fields are never changed after construction.
 */
package com.lorrodor.shasta.document;

import java.text.ParseException;
import java.util.StringTokenizer;

public class Version
{
    private int major;
    private int minor;

    public Version(final int major, final int minor) {
        super();
        this.major = major;
        this.minor = minor;
    }

    /**
     * Reads only the first two dot-separated tokens, and StringTokenizer skips empty ones; for
     * example, "1.10.3" gives 1 and 10, and "1..2" gives 1 and 2. A missing token throws
     * NoSuchElementException, and a non-numeric token throws NumberFormatException.
     */
    public static Version parse(final String s) throws NumberFormatException, ParseException {
        final StringTokenizer stringTokenizer = new StringTokenizer(s, ".");
        return new Version(Integer.parseInt(stringTokenizer.nextToken()), Integer.parseInt(stringTokenizer.nextToken()));
    }

    public int getMajor() {
        return this.major;
    }

    public int getMinor() {
        return this.minor;
    }

    /**
     * Delegates to compareTo, so a non-Version argument throws ClassCastException and null throws
     * NullPointerException.
     */
    public boolean equals(final Object o) {
        return this.compareTo(o) == 0;
    }

    /**
     * For example, 2.0 against 1.9 returns 1 on the major alone, and 1.2 against 1.10 returns -1
     * because minors compare as numbers.
     */
    public int compareTo(final Object o) {
        final Version version = (Version)o;
        if (this.major < version.major) {
            return -1;
        }
        if (this.major > version.major) {
            return 1;
        }
        if (this.minor < version.minor) {
            return -1;
        }
        if (this.minor > version.minor) {
            return 1;
        }
        return 0;
    }

    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append(this.major);
        sb.append(".");
        sb.append(this.minor);
        return sb.toString();
    }
}
