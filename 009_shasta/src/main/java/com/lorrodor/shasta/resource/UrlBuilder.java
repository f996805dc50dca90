package com.lorrodor.shasta.resource;

import com.lorrodor.shasta.app.Application;

/**
 * Constructs URLs.  Given a String that represents a path, returns an externally referenced URL.
 */
public class UrlBuilder
{
  protected String baseUrl;

  public UrlBuilder (String baseUrl)
  {
    this.baseUrl = baseUrl;
  }

  /**
   * Given a String that represents a path, return an externally referenced URL.
   */
  public String buildUrl (String path)
  {
    StringBuffer buf = new StringBuffer();

    buf.append (parts [1]);
    buf.append (parts [2]);

    // locale string
    buf.append (LocaleManager.getInstance().getResolvedLocale().toString());

    buf.append (parts [0]);

    buf.append (Application.getInstance().getEdition());

    buf.append (parts [3]);

    // the resource path
    buf.append (path);

    String s = buf.toString();

    return s;
  }

  private static String [] parts = new String []
  {
    decodeString (prepareChars ("")),
    decodeString (prepareChars ("")),
    decodeString (prepareChars ("")),
    decodeString (prepareChars (""))
  };

  private static char [] prepareChars (String str)
  {
    char [] chars = str.toCharArray();
    return chars;
  }

  private static String decodeString (char [] chars)
  {
    // simple XOR obfuscation of the string constants

    for (int i = 0; i < chars.length; i++)
    {
      int mask = 0;

      switch (i % 5)
      {
        case 0:
          mask = 0x19;
          break;

        case 1:
          mask = 0x03;
          break;

        case 2:
          mask = 0x4D;
          break;

        case 3:
          mask = 0x03;
          break;

        default:
          mask = 0x37;
          break;
      }

      chars [i] = (char) (chars [i] ^ mask);
    }

    return new String (chars).intern();
  }
}
