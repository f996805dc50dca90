/*
 * Writer filter that passes characters up to 255 through unchanged. Any higher character is
 * written as a backslash, 'u' and four lowercase hex digits.
 */
package com.lorrodor.shasta.translation;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

class UnicodeEscapingWriter extends FilterWriter
   {
   public UnicodeEscapingWriter(Writer out)
      {
      super(out) ;
      }

   public void writeChar(char c) throws IOException
      {
      char[] buf = new char[ 1 ] ;
      buf [ 0 ] = c ;
      write(buf, 0, buf.length) ;
      }

   @Override
   public void write(char[] cbuf, int off, int len) throws IOException
      {
      for (int i = 0 ; i < len ; i++)
         {
         if (cbuf[i] > 255)
            {
            // characters beyond Latin-1 are written as Unicode escapes with four hex digits
            out.write('\\') ;
            out.write('u') ;
            // Example: 0x3A9 gives "3a9", reversed to "9a3" and padded to "9a30", then written
            // from index 3 down as "03a9".
            String cntChar = Integer.toHexString(cbuf[i]) ;
            StringBuffer str2 = new StringBuffer(cntChar) ;
            str2.reverse() ;
            // pad is never negative, because a char has at most four hex digits.
            int pad = 4 - str2.length() ;
            for (int c = 0 ; c < pad ; c++) str2.append('0') ;
            for (int c = 0 ; c < 4 ; c++) out.write(str2.charAt((4-1) - c)) ;
            }
         else
            {
            out.write(cbuf[i]) ;
            }
         }
      }

    }
