/*
 * Two-part major.minor version that is parsed from dotted text, compared numerically and printed
 * back as major.minor.
 */
package com.lorrodor.shasta.document;

import java.text.ParseException;
import java.util.StringTokenizer;

public class VersionNumber
{
public VersionNumber(int major, int minor)
{
this.major = major;
this.minor = minor;
}

public static VersionNumber parse(String s) throws NumberFormatException, ParseException
{
// Only the first two tokens are read, so "2.10.5" gives 2.10; a missing token throws
// NoSuchElementException, and non-numeric text throws NumberFormatException.
StringTokenizer tok = new StringTokenizer(s, ".");
int major = Integer.parseInt(tok.nextToken());
int minor = Integer.parseInt(tok.nextToken());
return new VersionNumber(major, minor);
}

public int getMajor()
{
return major;
}

public int getMinor()
{
return minor;
}

@Override
public boolean equals(Object v)
{
return this.compareTo(v) == 0;
}

public int compareTo(Object o)
{
// Major decides first and minor only when the majors match; parts compare as ints, so 2.9 sorts
// before 2.10.
VersionNumber v = (VersionNumber)o;

if (major < v.major)
return -1;
if (major > v.major)
return 1;

if (minor < v.minor)
return -1;
if (minor > v.minor)
return 1;

return 0;
}

@Override
public String toString()
{
StringBuffer b = new StringBuffer();
b.append(major);
b.append(".");
b.append(minor);
return b.toString();
}

private int major;
private int minor;
}
