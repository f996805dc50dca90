package com.lorrodor.shasta.document;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * This class can be used to read the document version of documents.
 *
 */

public class Version {

    //
    // our major version number
    //
    private int major;

    //
    // our minor version number
    //
    private int minor;

    //
    // public constructor
    //
    public Version(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    //
    // parse a document version from the given string
    //
    // @throws NumberFormatException     if the string is not a valid document version
    //
    public static Version parse(String s)
            throws NumberFormatException, ParseException {

        StringTokenizer st = new StringTokenizer(s, ".");

        //
        // read major and minor version number
        //
        int major = Integer.parseInt(st.nextToken());
        int minor = Integer.parseInt(st.nextToken());

        return new Version(major, minor);
    }

    //
    // get our major document version
    //
    public int getMajor() {
        return major;
    }

    //
    // get our minor document version
    //
    public int getMinor() {
        return minor;
    }

    //
    // check if the given version is equal to this version
    //
    // @return true if this version is equal to the given version
    //
    @Override
    public boolean equals(Object o) {
        return compareTo(o) == 0;
    }

    //
    // compare document versions
    //
    // @return 0 if both version are equal, 1 if this version is greater, -1 if this 
    //         version is smaller than the given one
    //
    public int compareTo(Object o) {
        Version lhs = (Version) o;

        if (major < lhs.major) {
            return -1;
        }
        if (major > lhs.major) {
            return 1;
        }
        if (minor < lhs.minor) {
            return -1;
        }
        if (minor > lhs.minor) {
            return 1;
        }

        return 0;
    }

    //
    // return a string representation of this version
    //
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(major);
        sb.append(".");
        sb.append(minor);

        return sb.toString();
    }
}
