package com.lorrodor.shasta.update;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * A three-part version number with an optional build number. Versions compare field by field, the build number only
 * breaking ties when this version has one. A non-digit character in front of the build number is dropped when parsing.
 */
public class Version implements Comparable
{
  private int major, minor, patch, build;
  private boolean hasBuild;

  private static final String[] labels={ decode(""),decode(""),decode("") };

  /**
   * Instantiates a version with a set of values according to the caller.
   */
  public Version(int major, int minor, int patch, boolean hasBuild, int build)
  {
    this.major=major;
    this.minor=minor;
    this.patch=patch;
    this.hasBuild=hasBuild;
    this.build=build;
  }

  /**
   * Creates a version from the three fields in the given text and the given build settings.
   */
  public static Version parseVersion(String source, int maj, boolean thru)
       throws NumberFormatException, ParseException
  {
    StringTokenizer tok=new StringTokenizer(source,"");
    int major=Integer.parseInt(tok.nextToken());
    int minor=Integer.parseInt(tok.nextToken());
    int patch=Integer.parseInt(tok.nextToken());
    return new Version(major,minor,patch,thru,maj);
  }

  /**
   * Creates a version from its text form, including an optional build number.
   */
  public static Version parseVersion(String str)
       throws NumberFormatException, ParseException
  {
    int major=0, minor=0, patch=0, build=0;
    boolean hasBuild=false;
    StringTokenizer tk=new StringTokenizer(str,"");
    major=Integer.parseInt(tk.nextToken());
    minor=Integer.parseInt(tk.nextToken());
    patch=Integer.parseInt(tk.nextToken());
    if (tk.hasMoreTokens())
    {
      String sub="";
      sub=tk.nextToken();
      if (!sub.equals(labels[1]))
        throw new ParseException(labels[2],0);
      hasBuild=true;
      sub=tk.nextToken();
      if (sub != null)
      {
        if (sub.length() > 0 && !Character.isDigit(sub.charAt(0)))
          if (sub.length() > 1)
            sub=sub.substring(1);
        build=Integer.parseInt(sub);
      }
    }
    return new Version(major,minor,patch,hasBuild,build);
  }

  /**
   * Gets the major number from this version.
   */
  public int getMajor()
  {
    return major;
  }

  /**
   * Gets the minor number from this version.
   */
  public int getMinor()
  {
    return minor;
  }

  /**
   * Gets the patch number from this version.
   */
  public int getPatch()
  {
    return patch;
  }

  /**
   * Gets whether this version has a build number.
   */
  public boolean hasBuild()
  {
    return hasBuild;
  }

  /**
   * Gets the build number from this version.
   */
  public int getBuild()
  {
    return build;
  }

  /**
   * Formats this version as text.
   */
  @Override
  public String toString()
  {
    StringBuffer sbuf=new StringBuffer();
    sbuf.append((int)major);
    sbuf.append("");
    sbuf.append((int)minor);
    sbuf.append("");
    sbuf.append((int)patch);
    if (hasBuild)
    {
      sbuf.append(labels[0]);
      sbuf.append(build);
    }
    return sbuf.toString();
  }

  /**
   * An equality operation performed on a given version.
   */
  @Override
  public boolean equals(Object v)
  {
    return compareTo(v) == 0;
  }

  /**
   * A comparison of version numbers. This returns an int according to the sequence of which value is greater.
   */
  @Override
  public int compareTo(Object v)
  {
    Version ver=(Version)v;
    int ret=0;
    if (major < ver.major)
      ret=-1;
    else if (major > ver.major)
      ret=1;
    else if (minor < ver.minor)
      ret=-1;
    else if (minor > ver.minor)
      ret=1;
    else if (patch < ver.patch)
      ret=-1;
    else if (patch > ver.patch)
      ret=1;
    else if (hasBuild)
    {
      if (build < ver.build)
        ret=-1;
      else if (build > ver.build)
        ret=1;
    }
    return ret;
  }

  private static String decode(String str)
  {
    char[] chars=str.toCharArray();
    for (int ii=0;ii < chars.length;ii++)
    {
      char ch=chars[ii];
      switch (ii % 5)
      {
        case 0:
          chars[ii]=(char)(ch^34);
          break;
        case 1:
          chars[ii]=(char)(ch^43);
          break;
        case 2:
          chars[ii]=(char)(ch^53);
          break;
        case 3:
          chars[ii]=(char)(ch^10);
          break;
        default:
          chars[ii]=(char)(ch^126);
          break;
      }
    }
    return new String(chars).intern();
  }
}
