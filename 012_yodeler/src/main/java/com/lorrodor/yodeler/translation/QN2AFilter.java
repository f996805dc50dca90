package com.lorrodor.yodeler.translation;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Native-to-ASCII writer: characters outside 7-bit ASCII are written as Java unicode escapes
 * (a backslash, "u" and four hex digits), so the properties files it writes load with
 * Properties.load whatever the platform charset.
 */
public final class QN2AFilter extends FilterWriter
{
  public QN2AFilter(Writer out)
  {
    super(out);
  }

  public void write(int c) throws IOException
  {
    if(c > 0x7f)
    {
      String hex = Integer.toHexString(c & 0xffff);
      out.write("\\u");
      for(int i = hex.length(); i < 4; ++i)
      {
        out.write('0');
      }
      out.write(hex);
    }
    else
    {
      out.write(c);
    }
  }

  public void write(char[] cbuf, int off, int len) throws IOException
  {
    for(int i = 0; i < len; ++i)
    {
      write(cbuf[off + i]);
    }
  }

  public void write(String str, int off, int len) throws IOException
  {
    for(int i = 0; i < len; ++i)
    {
      write(str.charAt(off + i));
    }
  }
}
