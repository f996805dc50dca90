/*
 * Command-line entry point that prints the CRC of the named file, computed by
 * FileUtils.computeFileCrc. If a second argument equals messages[5], the CRC is printed as decimal
 * text passed through StringCipher.encrypt; otherwise it is printed as a plain number.
 */
package com.lorrodor.shasta.util;

import java.io.File;

public class FileSizeTool
{

  private static final String[] messages = new String[]{
      "".intern(),
      "".intern(),
      "".intern(),
      "".intern(),
      "".intern(),
      "".intern() };

  public static void main( String[] args ) throws Exception
  {
    String num1 = args[0];
    boolean isEncrypted = false;
    if ( args.length > 1 )
      if ( args[1].equals( messages[5] ) )
        isEncrypted = true;

    File file = new File ( num1 );
    // A missing file prints a message with the path and returns without computing anything. With
    // no arguments, args[0] throws ArrayIndexOutOfBoundsException.
    if ( !file.exists() )
    {
      System.out.println(messages[2] + num1);
      return;
    }

    long crc32 = FileUtils.computeFileCrc( file );

    if ( isEncrypted )
    {
      String enc = StringCipher.encrypt( Long.toString( crc32 ) );
      System.out.println( messages[3] + file.getName() + messages[1] + enc + "" );
    } else
      System.out.println( messages[4] + file.getName() + messages[0] + crc32 + "" );
  }
}
