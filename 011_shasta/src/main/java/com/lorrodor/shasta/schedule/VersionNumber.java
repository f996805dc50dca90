/*
 * Represents a version made of three integer parts plus an optional build number, created directly
 * or parsed from text, and ordered through Comparable. parse reads the three parts and, if more
 * tokens follow, requires a marker token and then a build number; parseWithBuild takes the build
 * from its arguments instead. compareTo compares major, minor and patch, then the build only when
 * this version has one, and equals delegates to compareTo. The strings table supplies the build
 * marker, its error message and the text that toString places before the build.
 */
package com.lorrodor.shasta.schedule;

import java.text.ParseException;
import java.util.StringTokenizer;

public class VersionNumber
  implements Comparable
{
  private int major;
  private int minor;
  private int patch;
 
  /**
   * When false, compareTo on this instance ignores build and toString leaves it out.
   */
  private boolean hasBuild;
  private int     build;
 
  static private String strings[];
 
  static
  {
    strings = (new String[3]);
    strings[0] = decodeString("".toCharArray());
    strings[1] = decodeString("".toCharArray());
    strings[2] = decodeString("".toCharArray());
  }
 
  public VersionNumber(
    int     major,
    int     minor,
    int     patch,
    boolean hasBuild,
    int     build)
  {
    this.major 	  = major;
    this.minor 	  = minor;
    this.patch 	  = patch;
   
    this.hasBuild = hasBuild;
    this.build 	  = build;
  }
 
   
//------------------------------------------------------------------------------
/**
 * Parses version with explicit build info.
 */
 
  static public VersionNumber parseWithBuild(
    String  text,
    int     build,
    boolean hasBuild)
    throws NumberFormatException, ParseException
  {
    // Only the first three tokens are read; the hasBuild and build arguments are stored as given,
    // whatever else the text contains.
    StringTokenizer tokenizer = new StringTokenizer(text, "");
 
    // A non-numeric part throws NumberFormatException; too few tokens make nextToken throw
    // NoSuchElementException.
    int major 	= Integer.parseInt(tokenizer.nextToken());
    int minor 	= Integer.parseInt(tokenizer.nextToken());
    int patch 	= Integer.parseInt(tokenizer.nextToken());
 
    return new VersionNumber(
      major,
      minor,
      patch,
      hasBuild,
      build);
  }
 
  
//------------------------------------------------------------------------------
/**
 * Parses version with implicit build info.
 */
 
  static public VersionNumber parse(String text)
    throws NumberFormatException, ParseException
  {
    StringTokenizer tokenizer = new StringTokenizer(text, "");

    int     major    = Integer.parseInt(tokenizer.nextToken());
    int     minor    = Integer.parseInt(tokenizer.nextToken());
    int     patch    = Integer.parseInt(tokenizer.nextToken());

    boolean hasBuild = false;
    int 	  build 	 = 0;

    // Build information is optional: with no more tokens, the result has hasBuild false and build
    // 0.
    if (tokenizer.hasMoreTokens())
    {
      String marker = tokenizer.nextToken();

      // Any other marker is rejected with a ParseException carrying strings[2] at offset 0.
      if (!marker.equals(strings[1]))
      {
        throw new ParseException(strings[2], 0);
      }

      hasBuild = true;

      String buildString = tokenizer.nextToken();
      if (buildString != null)
      {
        // One leading non-digit is stripped when something follows it, so "b42" becomes 42; a lone
        // non-digit is kept, and parseInt then rejects it.
        if (buildString.length() > 0
          && !Character.isDigit(buildString.charAt(0))
          && buildString.length() > 1)
        {
          buildString = buildString.substring(1);
        }

        build = Integer.parseInt(buildString);
      }
    }

    return new VersionNumber(
      major,
      minor,
      patch,
      hasBuild,
      build);
  }
 
  public int getMajor() {
	return major;
 }
 
 public int getMinor() {
	return minor;
 }
 
 public int getPatch() {
	return patch;
 }
 
 public boolean hasBuild() {
	return hasBuild;
 }
 
 public int getBuild() {
	return build;
 }

//------------------------------------------------------------------------------
/**
 * Gets the complete version number as a string.
 */
 
  public String toString ()
  {
    StringBuffer buffer = new StringBuffer();
   
    buffer.append(major);
    buffer.append("");
    buffer.append(minor);
    buffer.append("");
    buffer.append(patch);
   
    if (hasBuild)
    {
      buffer.append(strings[0]);
      buffer.append(build);
    }
   
    return buffer.toString();
  }
 
   
//------------------------------------------------------------------------------
/**
 * Tests equality.
 */
  

  public boolean equals(Object other)
  {
    // Equality follows compareTo, so other must be a VersionNumber, and a version without a build
    // equals one with any build and the same major, minor and patch.
    return (compareTo(other) == 0);
  }
 
  
//------------------------------------------------------------------------------
/**
 * Compares an object.
 */
 
  public int compareTo(Object other)
  {
    // Parts are compared most significant first; for example, 2.0.0 against 1.9.9 returns 1 at the
    // major step. The build check uses only this object's hasBuild, so a.compareTo(b) and
    // b.compareTo(a) can differ on whether builds count.
    VersionNumber number = (VersionNumber) other;
   
    if (major < number.major)
    {
      return -1;
    }
    if (major > number.major)
    {
      return 1;
    }
    if (minor < number.minor)
    {
      return -1;
    }
    if (minor > number.minor)
    {
      return 1;
    }
    if (patch < number.patch)
    {
      return -1;
    }
    if (patch > number.patch)
    {
      return 1;
    }
   
    if (hasBuild)
    {
      if (build < number.build)
      {
        return -1;
      }
      if (build > number.build)
      {
        return 1;
      }
    }
   
    return 0;
  }
 
  
//------------------------------------------------------------------------------
/*
 * Decodes a string with a rolling XOR key.
 */

  private static String decodeString(char[] chars)
  {
    // index % 5 chooses the key; for example, index 3 takes key 59. Input arrives straight from
    // toCharArray, with no single-character step.
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      
      switch (index % 5)
      {
        case 0:
          key = 45;
          break;
        case 1:
          key = 14;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 12;
          break;
      }
      
      chars[index] = (char) (chars[index] ^ key);
    }
    
    return new String(chars).intern();
  }
 
}
