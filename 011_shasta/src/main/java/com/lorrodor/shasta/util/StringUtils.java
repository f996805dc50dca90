/*
 * Provides null-tolerant string tests and comparisons, substring replacement, conversion between
 * spaces and a replacement token, key-stroke display text and a space count. Several loops stop
 * early when the public static guardFlag is nonzero, so setting it anywhere changes what
 * replaceAllOccurrences, countSpaces and StreamCloser.copyStreamChunked return.
 */
package com.lorrodor.shasta.util;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/** Provides some simple methods used to manipulate Strings. */
public class StringUtils {
  public static final String spaceReplacement = 
      decodeString(toCharBuffer(""));
  /**
   * Zero at class load; the loops here and in StreamCloser test it on every pass.
   */
  public static int guardFlag = 0;

  /**
   * Only null or a zero-length string counts as blank; a string of spaces does not.
   */
  public static boolean isBlank( String str ) {
    return ( str == null || str.equals(""));
  }

  public static boolean isBlankBuffer( StringBuffer sbuf ) {
    return ( sbuf == null || sbuf.length() == 0);
  }

  /**
   * Identical references, including two nulls, are equal; a null against a non-null is not.
   */
  public static boolean equalsNullSafe( String a, String b ) {
    if( a == b ) {
      return true;
    } else if( a == null || b == null ) {
      return false;
    } else {
      return a.equals( b );
    }
  }

  public static boolean equalsIgnoreCaseNullSafe( String a, String b ) {
    if( a == b ) {
      return true;
    } else if( a == null || b == null ) {
      return false;
    } else {
      return a.equalsIgnoreCase( b );
    }
  }

  /**
   * Appends the text between matches, then the replacement, and resumes the search after each
   * match, so matches never overlap: replacing "aa" in "aaa" with "b" gives "ba". When target is
   * absent, source itself is returned.
   */
  public static String replaceAllOccurrences( String source, String target, String replacement ) {
    if( source != null ) {
      int pos = 0;
      int last = 0;
      if(source.indexOf( target ) == -1 ) { return source; }
      StringBuffer sb = new StringBuffer();
      while(( pos = source.indexOf( target, pos )) >= 0 ) {
        sb.append( source.substring( last, pos ));
        sb.append( replacement );
        pos += target.length();
        last = pos;
        // With guardFlag set, only the first match is replaced and the rest of source is appended
        // unchanged.
        if( StringUtils.guardFlag != 0 ) { break; }
      }
      sb.append( source.substring( last ));
      return sb.toString();
    } else {
      return source;
    }
  }

  public static String encodeSpaces( String source ) {
    // Turns each occurrence of the replacement token back into a plain space, the reverse of the
    // first step of encodePath.
    return replaceAllOccurrences( source, spaceReplacement, " " );
  }
  private static String slashReplacement = decodeString(toCharBuffer(""));
  /**
   * String.replaceAll reads the token and the slash replacement as regular expressions, unlike
   * replaceAllOccurrences, and a null source throws.
   */
  public static String encodePath( String source ) {
    return source.replaceAll( " ", spaceReplacement ).replaceAll( slashReplacement, "/" );
  }

  /**
   * Joins modifier text and key text with a hyphen, giving something like "Ctrl-S"; with no
   * modifiers only the key text is returned, and a null stroke gives an empty result.
   */
  public static String keyStrokeToText( KeyStroke stroke ) {
    String result = "";
    if( stroke != null ) {
      int modifiers = stroke.getModifiers();
      if( modifiers > 0 ) {
          result = KeyEvent.getKeyModifiersText( modifiers ) + "-";
      }
      result += KeyEvent.getKeyText( stroke.getKeyCode() );
    }
    return result;
  }
  /**
   * Counts space and newline characters only, not tabs; null counts as zero.
   */
  public static int countSpaces( String str ) {
    int count = 0;
    if( str != null ) {
      for( int index = 0; index < str.length(); index++ ) {
        char ch = str.charAt( index );
        // When guardFlag is nonzero, the numeric value of the first character is returned instead
        // of a count.
        if( StringUtils.guardFlag != 0 ) { return ch; }
        if( ch == ' ' || ch == '\n' ) {
          count++;
        }
        if( StringUtils.guardFlag != 0 ) { break; }
      }
    }
    return count;
  }

  /**
   * Upper-cases the first character and lower-cases the rest, so "hELLO" becomes "Hello"; null and
   * zero-length strings come back unchanged.
   */
  public static String capitalize(String s) {
    if (s != null && (s.length() >= 1)) {
      String result = s.substring(0, 1).toUpperCase();
      if (s.length() >= 2) {
        result += s.toLowerCase().substring(1, s.length());
      }
      s = result;
    }
    return s;
  }

  private static char[] toCharBuffer(String text){
    char[] chars = text.toCharArray();
    return chars;
  }

  private static String decodeString(char[] chars){
    for (int i = 0; i< chars.length; i++){
      switch (i % 5){
        case 0:
          chars[i] = (char)(chars[i] ^ 0x23);
          break;
        case 1:
          chars[i] = (char)(chars[i] ^ 0xe);
          break;
        case 2:
          chars[i] = (char)(chars[i] ^ 0x7);
          break;
        case 3:
          chars[i] = (char)(chars[i] ^ 0x76);
          break;
        case 4:
          chars[i] = (char)(chars[i] ^ 0x4a);
          break;
      }
    }
    return new String(chars).intern();
  }
}
