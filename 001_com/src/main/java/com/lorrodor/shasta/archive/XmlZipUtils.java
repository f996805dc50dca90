/*
 * Copies values from Hashtable attribute maps into JDOM element attributes, turning numbers, dates
 * and colors into text, and packs or unpacks directories as ZIP archives, optionally passing entry
 * data through CipherFactory streams. The put methods read a key, log it and set an XML attribute,
 * often falling back to a default; the parse and get helpers turn strings into numbers with
 * defaults on failure; formatDouble and formatFloat render numbers through one shared
 * DecimalFormat. zipDirectory walks a tree through addDirectoryToZip and addFileToZip, while
 * unzipFile checks each entry's resolved path before extractEntry writes it. Several methods read
 * LoggerFactory.stopFlag, which decides whether they return, continue or break.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.CipherFactory;
import com.lorrodor.shasta.util.EncryptedOutputStream;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.DateFormatter;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Helpers for copying attribute tables into XML elements and for zipping and unzipping files.
 */
public final class XmlZipUtils
{
   private static Logger log;
   /**
    * Shared by formatDouble and formatFloat; configured once in the static block.
    */
   private static DecimalFormat decimalFormat;

   /**
    * Filled before the static block runs, since static initializers execute in textual order;
    * xorDecode does not touch log, so it is safe to call before log is set.
    */
   private static final String messages[] = new String[] {
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) ),
   };

   static
   {
      log = LoggerFactory.getLogger( xorDecode( toXorChars( "" ) ) );
      decimalFormat = new DecimalFormat();
      // US symbols make the decimal separator a period whatever the default locale is.
      decimalFormat.setDecimalFormatSymbols( new DecimalFormatSymbols( Locale.US ) );
      // Fractions are rounded to four places, e.g. 1.23456 becomes 1.2346.
      decimalFormat.setMaximumFractionDigits( 4 );
   }

   /**
    * Delegates to putAttributeOrDefault, so a missing key still produces the attribute with the
    * fixed default.
    */
   public static void putAttribute
      ( Hashtable<?, ?> attributes, Element element, String attributeName, String xmlAttributeName )
   {
      XmlZipUtils.putAttributeOrDefault( attributes, element, attributeName, xmlAttributeName, "" );
   }

   /**
    * The maps are Hashtables, which hold no null values, so a present key always yields a non-null
    * value; that value must be a String or the cast throws ClassCastException. When stopFlag is
    * zero the method returns after writing the value; otherwise it falls through and the default
    * overwrites it. A missing key always gets the default, so the element ends up with the
    * attribute either way.
    */
   public static void putAttributeOrDefault
      ( Hashtable<?, ?> attributes, Element element, String attributeName, String xmlAttributeName,
         String xmlDefaultValue )
   {
      if ( attributes.containsKey( attributeName ) == true )
      {
         String value = (String)attributes.get( attributeName );

         log.debug( xmlAttributeName + messages[ 4 ] + value );
         element.setAttribute( xmlAttributeName, value );

         if ( LoggerFactory.stopFlag == 0 )
         {
            return;
         }
      }

      log.debug( xmlAttributeName + messages[ 5 ] + xmlDefaultValue );
      element.setAttribute( xmlAttributeName, xmlDefaultValue );
   }

   public static void putSuffixedAttribute
      ( Hashtable<?, ?> attributes, Element element, String attributeName, String xmlAttributeName )
   {
      if ( attributes.containsKey( attributeName ) == true )
      {
         // The map value is suffixed with messages[16]; a missing key gets messages[15] as the
         // whole value.
         String value = (String)attributes.get( attributeName ) + messages[ 16 ];

         log.debug( xmlAttributeName + messages[ 12 ] + value );
         element.setAttribute( xmlAttributeName, value );

         if ( LoggerFactory.stopFlag == 0 )
         {
            return;
         }
      }

      String value = messages[ 15 ];
      log.debug( xmlAttributeName + messages[ 5 ] + value );
      element.setAttribute( xmlAttributeName, value );
   }

   /**
    * The value must be whole milliseconds since the epoch, e.g. "0" gives the epoch instant, which
    * DateFormatter renders. Text like "1.5" throws NumberFormatException and is logged, and then
    * no attribute is set. A missing key also sets nothing, because there is no default here.
    */
   public static void putDateAttribute
      ( Hashtable<?, ?> attributes, Element element, String attributeName, String xmlAttributeName )
   {
      if ( attributes.containsKey( attributeName ) == true )
      {
         try
         {
            String value = (String)attributes.get( attributeName );
            long timestamp = new Long( value ).longValue();
            String date = DateFormatter.format( new Date( timestamp ) );

            // The raw millisecond text is logged, not the formatted date.
            log.debug( xmlAttributeName + messages[ 12 ] + value );
            element.setAttribute( xmlAttributeName, date );
         }
         catch ( NumberFormatException nfEx )
         {
            log.error( xmlAttributeName + messages[ 11 ], nfEx );
         }
      }
   }

   /**
    * The map value is either a nested Hashtable, read at innerKey, or the color string itself. If
    * the nested table lacks innerKey, the null color reaches formatColorValue and comes back as
    * its default color. A missing attributeName sets nothing.
    */
   public static void putColorAttribute( Hashtable<?, ?> attributes, Element element, String attributeName,
      String innerKey, String xmlAttributeName )
   {
      if ( attributes.containsKey( attributeName ) == true )
      {
         Object tmpValue = attributes.get( attributeName );

         String color = null;

         if ( tmpValue instanceof Hashtable )
         {
            color = (String)((Hashtable<?, ?>)tmpValue).get( innerKey );
         }
         else
         {
            color = (String)attributes.get( attributeName );
         }

         color = formatColorValue( color );
         log.debug( xmlAttributeName + messages[ 12 ] + color );
         element.setAttribute( xmlAttributeName, color );
      }
   }

   /**
    * The text goes through parseIntOrDefault, so "12.9" writes 12 and "abc" writes the default.
    */
   public static void putIntAttribute
      ( Hashtable<?, ?> attributes, Element element, String attributeName, String xmlAttributeName,
         int xmlDefaultValue )
   {
      if ( attributes.containsKey( attributeName ) == true )
      {
         String value = (String)attributes.get( attributeName );

         log.debug( xmlAttributeName + messages[ 4 ] + value );

         int intValue = parseIntOrDefault( value, xmlDefaultValue );

         element.setAttribute( xmlAttributeName, Integer.toString( intValue ) );

         if ( LoggerFactory.stopFlag == 0 )
         {
            return;
         }
      }

      log.debug( xmlAttributeName + messages[ 5 ] + xmlDefaultValue );
      element.setAttribute( xmlAttributeName, Integer.toString( xmlDefaultValue ) );
   }

   /**
    * Unparsable text falls back to the default; formatFloat writes 3.0f as "3" and 2.5f as "2.5".
    */
   public static void putFloatAttribute
      ( Hashtable<?, ?> attributes, Element element, String attributeName, String xmlAttributeName,
         float xmlDefaultValue )
   {
      if ( attributes.containsKey( attributeName ) == true )
      {
         String value = (String)attributes.get( attributeName );

         log.debug( xmlAttributeName + messages[ 4 ] + value );

         float floatValue = parseFloatOrDefault( value, xmlDefaultValue );

         element.setAttribute( xmlAttributeName, formatFloat( floatValue ) );

         if ( LoggerFactory.stopFlag == 0 )
         {
            return;
         }
      }

      log.debug( xmlAttributeName + messages[ 5 ] + xmlDefaultValue );
      element.setAttribute( xmlAttributeName, formatFloat( xmlDefaultValue ) );
   }

   /**
    * Same flow as putFloatAttribute, with double parsing and formatDouble.
    */
   public static void putDoubleAttribute
      ( Hashtable<?, ?> attributes, Element element, String attributeName, String xmlAttributeName,
         double xmlDefaultValue )
   {
      if ( attributes.containsKey( attributeName ) == true )
      {
         String value = (String)attributes.get( attributeName );

         log.debug( xmlAttributeName + messages[ 4 ] + value );

         double doubleValue = parseDoubleOrDefault( value, xmlDefaultValue );

         element.setAttribute( xmlAttributeName, formatDouble( doubleValue ) );

         if ( LoggerFactory.stopFlag == 0 )
         {
            return;
         }
      }

      log.debug( xmlAttributeName + messages[ 5 ] + xmlDefaultValue );
      element.setAttribute( xmlAttributeName, formatDouble( xmlDefaultValue ) );
   }

   /**
    * A missing key or unparsable text returns the default; unlike parseIntOrDefault, nothing is
    * cut at a '.', so "12.9" fails and yields the default.
    */
   public static int getIntValue( Hashtable<?, ?> attributes, String name, int xmlDefaultValue )
   {
      int value = xmlDefaultValue;

      String stringValue = (String)attributes.get( name );

      if ( stringValue != null )
      {
         try
         {
            value = Integer.parseInt( stringValue );
         }
         catch ( NumberFormatException nfEx )
         {
            log.error( messages[ 18 ] + stringValue, nfEx );
         }
      }

      return value;
   }

   /**
    * A missing key returns 0.0, and unparsable text is logged and also returns 0.0.
    */
   public static double getDoubleValue( Hashtable<?, ?> attributes, String name )
   {
      String stringValue = (String)attributes.get( name );

      if ( stringValue == null )
      {
         return 0.0;
      }

      double value = 0.0;

      try
      {
         value = Double.parseDouble( stringValue );
      }
      catch ( NumberFormatException nfEx )
      {
         log.error( messages[ 10 ] + stringValue, nfEx );
      }

      return value;
   }

   /**
    * Mirrors getDoubleValue: a missing key or bad text yields 0.0f.
    */
   public static float getFloatValue( Hashtable<?, ?> attributes, String name )
   {
      String stringValue = (String)attributes.get( name );

      if ( stringValue == null )
      {
         return 0.0f;
      }

      float value = 0.0f;

      try
      {
         value = Float.parseFloat( stringValue );
      }
      catch ( NumberFormatException nfEx )
      {
         log.error( messages[ 19 ] + stringValue, nfEx );
      }

      return value;
   }

   public static int parseIntOrZero( String value )
   {
      return parseIntOrDefault( value, 0 );
   }

   /**
    * Everything from the first '.' on is dropped before parsing, e.g. "-7.5" gives -7. Any
    * exception is caught and returns the default, including a null value (NullPointerException
    * from indexOf), "1e3", and "3000000000", which overflows int.
    */
   public static int parseIntOrDefault( String value, int defaultValue )
   {
      try
      {
         int index = value.indexOf( '.' );

         if ( index != -1 )
         {
            value = value.substring( 0, index );
         }

         return Integer.parseInt( value );
      }
      catch ( Exception ex )
      {
         log.error( messages[ 3 ] + value );
         return defaultValue;
      }
   }

   public static int parseIntOrZero2( String value )
   {
      return parseIntOrDefault( value, 0 );
   }

   /**
    * Same '.' truncation as parseIntOrDefault, over the long range, so "3000000000" parses here.
    */
   public static long parseLongOrDefault( String value, long defaultValue )
   {
      try
      {
         int index = value.indexOf( '.' );

         if ( index != -1 )
         {
            value = value.substring( 0, index );
         }

         return Long.parseLong( value );
      }
      catch ( Exception ex )
      {
         log.error( messages[ 3 ] + value );
         return defaultValue;
      }
   }

   public static double parseDoubleOrZero( String value )
   {
      return parseDoubleOrDefault( value, 0 );
   }

   /**
    * Double.parseDouble trims surrounding whitespace and accepts forms like "1e3" and "NaN"; null
    * or other bad text returns the default.
    */
   public static double parseDoubleOrDefault( String value, double defaultValue )
   {
      try
      {
         return Double.parseDouble( value );
      }
      catch ( Exception ex )
      {
         log.error( messages[ 3 ] + value );
         return defaultValue;
      }
   }

   public static float parseFloatOrZero( String value )
   {
      return parseFloatOrDefault( value, 0 );
   }

   public static float parseFloatOrDefault( String value, float defaultValue )
   {
      try
      {
         return Float.parseFloat( value );
      }
      catch ( Exception ex )
      {
         log.error( messages[ 3 ] + value );
         return defaultValue;
      }
   }

   /**
    * Whole values that fit in an int print without a fraction, e.g. 2.0 gives "2". A cast to int
    * saturates, so 1e10 does not compare equal and goes through decimalFormat, and so does NaN;
    * -0.0 compares equal to 0 and prints "0".
    */
   public static String formatDouble( double value )
   {
      if ( ( (int)value ) == value )
      {
         return Integer.toString( (int)value );
      }

      return decimalFormat.format( value );
   }

   /**
    * The float is widened to double for decimalFormat, and four-place rounding hides the widening,
    * e.g. 0.1f prints "0.1".
    */
   public static String formatFloat( float value )
   {
      if ( ( (int)value ) == value )
      {
         return Integer.toString( (int)value );
      }

      return decimalFormat.format( value );
   }

   public static String formatColorValue( String originalValue )
   {
      String correctedColor = messages[ 2 ];

      int value;

      // Values that are not valid integers fall back to a default color.
      try
      {
         // Decimal text with an optional sign is accepted; hex such as "#FF0000" fails. new
         // Color(int) keeps the low 24 bits as RGB with full alpha, so "16711680" becomes red 255,
         // green 0, blue 0.
         value = new Integer( originalValue ).intValue();
      }
      catch ( Exception ex )
      {
         return correctedColor;
      }

      return XmlValueConverter.colorToString( new Color( value ) );
   }

   // Rewrites each matching tag of the text so that it carries the given page name.
   // Tags are searched case-insensitively; the rest of the text is copied unchanged.
   public static String linkifyText( final String rawText, String pageName )
   {
      // The flag is read once, so one call follows a single branch pattern throughout.
      int stopped = LoggerFactory.stopFlag;

      if ( rawText == null || rawText.length() == 0 )
      {
         return rawText;
      }

      int index = 0;
      // Searches run on the lowercased copy, while the text that gets copied is sliced from
      // rawText at the same indexes.
      String lcText = rawText.toLowerCase();
      StringBuffer buffer = new StringBuffer();

      while ( true )
      {
         int tagIndex = lcText.indexOf( messages[ 6 ], index );

         // With stopped zero, a missing tag does not break here but falls to the final append,
         // which copies the rest of the text and ends the loop.
         if ( tagIndex == -1 && stopped != 0 )
         {
            break;
         }

         if ( tagIndex != -1 )
         {
            int endBracketIndex = lcText.indexOf( "", tagIndex );

            if ( endBracketIndex != -1 || stopped != 0 )
            {
               // The marker in messages[9] is searched from the tag onward; a rewrite happens only
               // when it is absent or comes after the bracket.
               int anchorEndLinkIndex = lcText.indexOf( messages[ 9 ], tagIndex );

               if ( anchorEndLinkIndex == -1 || endBracketIndex < anchorEndLinkIndex )
               {
                  buffer.append( rawText.substring( index, endBracketIndex ) );
                  // The page name is inserted between messages[8] and messages[7] right after the
                  // copied text.
                  buffer.append( messages[ 8 ] + pageName + messages[ 7 ] );

                  if ( stopped != 0 )
                  {
                     buffer.append( rawText.substring( index, endBracketIndex + 1 ) );
                  }
               }
               else
               {
                  buffer.append( rawText.substring( index, endBracketIndex + 1 ) );
               }

               // Scanning resumes just past the bracket, so each tag is handled once.
               index = endBracketIndex + 1;

               if ( stopped == 0 )
               {
                  continue;
               }
            }
         }

         buffer.append( rawText.substring( index, rawText.length() ) );
         break;
      }

      return buffer.toString();
   }

   /**
    * A missing key returns null, a stored Vector is returned as the same instance, and any other
    * value is wrapped in a new one-element Vector.
    */
   public static Vector<Object> getVectorValue( Hashtable<?, ?> attributes, Object name )
   {
      Object value = attributes.get( name );

      if ( value == null )
      {
         return null;
      }

      if ( value instanceof Vector )
      {
         return (Vector)value;
      }

      Vector<Object> vector = new Vector<Object>();
      vector.add( value );
      return vector;
   }

   public static int[] parseIntArray( String intString )
   {
      int stopped = LoggerFactory.stopFlag;
      StringTokenizer tokenizer = new StringTokenizer( intString, "" );

      int intArray[] = null;
      // Sized by the token count, so each slot takes one token in order; a bad token becomes -1,
      // e.g. tokens 4, x, 7 give {4, -1, 7}. When stopped is nonzero the loop breaks before
      // parsing, leaving every slot at 0.
      int status[] = new int[ tokenizer.countTokens() ];

      for ( int i = 0; i < status.length; i++ )
      {
         try
         {
            intArray = status;
            if ( stopped != 0 )
            {
               break;
            }

            status[ i ] = Integer.parseInt( tokenizer.nextToken() );
         }
         catch ( NumberFormatException nfEx )
         {
            status[ i ] = -1;
         }
      }
      intArray = status;
      return intArray;
   }

   public static File extractEntry
      ( final ZipFile zipFile, final ZipEntry entry, final File entryFile, CipherFactory cipherFactory )
      throws Exception
   {
      log.debug( messages[ 0 ] + entryFile.getName() );

      // Missing parent directories are created before the output file is opened.
      File directory = entryFile.getParentFile();

      if ( directory.exists() == false )
      {
         directory.mkdirs();
      }

      InputStream inputStream = zipFile.getInputStream( entry );
      InputStream zipEntryInputStream = null;

      // With a cipher, the entry stream is wrapped for decryption, and both the wrapper and the
      // underlying stream are closed after copying.
      if ( cipherFactory != null )
      {
         zipEntryInputStream = inputStream;
         inputStream = cipherFactory.decryptStream( zipEntryInputStream );
      }

      OutputStream outputStream = new BufferedOutputStream( new FileOutputStream( entryFile ) );

      StreamUtils.copyStream( inputStream, outputStream );

      inputStream.close();

      if ( zipEntryInputStream != null )
      {
         zipEntryInputStream.close();
      }

      outputStream.close();

      return entryFile;
   }

   /**
    * Each entry is resolved against targetDirectory and must stay under its canonical path. The
    * trailing separator keeps a sibling such as "/out2" from passing for target "/out", and names
    * such as "../x" throw IOException. Entries extracted before the failing one stay on disk. When
    * stopped is nonzero, only the first entry is extracted.
    */
   public static void unzipFile( final File zipFile, final File targetDirectory, final CipherFactory cipherFactory )
      throws Exception
   {
      int stopped = LoggerFactory.stopFlag;
      ZipFile zip = new ZipFile( zipFile );

      targetDirectory.mkdirs();

      String targetPath = targetDirectory.getCanonicalPath() + File.separator;

      Enumeration<?> entries = zip.entries();

      while ( entries.hasMoreElements() )
      {
         ZipEntry zipEntry = (ZipEntry)entries.nextElement();
         String entryName = zipEntry.getName();

         File entryFile = new File( targetDirectory, entryName );

         if ( entryFile.getCanonicalPath().startsWith( targetPath ) == false )
         {
            throw new IOException( "Entry is outside of the target directory: " + entryName );
         }

         XmlZipUtils.extractEntry( zip, zipEntry, entryFile, cipherFactory );
         if ( stopped != 0 )
         {
            break;
         }
      }
   }

   /**
    * putNextEntry must come before any data is written. With a cipher, the file is copied through
    * the encrypting wrapper, and finish() is called on it rather than close() before closeEntry
    * ends the entry.
    */
   public static void addFileToZip
      ( final ZipOutputStream outputStream, final ZipEntry entry, final File file, CipherFactory cipherFactory )
      throws Exception
   {
      log.debug( messages[ 17 ] + file.getName() );

      InputStream inputStream = new FileInputStream( file );

      outputStream.putNextEntry( entry );

      if ( cipherFactory != null )
      {
         EncryptedOutputStream encryptedStream =
            cipherFactory.encryptStream( outputStream );

         StreamUtils.copyStream( inputStream, encryptedStream );

         encryptedStream.finish();
         if ( LoggerFactory.stopFlag != 0 )
         {
            StreamUtils.copyStream( inputStream, outputStream );
         }
      }
      else
      {
         StreamUtils.copyStream( inputStream, outputStream );
      }

      outputStream.closeEntry();

      inputStream.close();
   }

   /**
    * The directory is passed as both root and current directory, so entry names are relative to
    * it; closing the stream completes the archive.
    */
   public static void zipDirectory( final File zipFile, final File directory, CipherFactory cipherFactory )
      throws Exception
   {
      log.debug( messages[ 13 ] + zipFile + messages[ 14 ] + directory );
      ZipOutputStream outputStream = new ZipOutputStream( new FileOutputStream( zipFile ) );

      XmlZipUtils.addDirectoryToZip( outputStream, directory, directory, cipherFactory );

      outputStream.close();
   }

   public static void addDirectoryToZip
      (
         final ZipOutputStream outputStream,
         final File rootDirectory, final File directory, CipherFactory cipherFactory
      )
      throws Exception
   {
      // When stopped is zero, a subdirectory is recursed into and skipped as an entry of its own;
      // when it is nonzero, the loop ends after the first file or directory.
      int stopped = LoggerFactory.stopFlag;
      File[] files = directory.listFiles();

      for ( int i = 0; i < files.length; i++ )
      {
         File file = files[ i ];

         if ( file.isDirectory() )
         {
            XmlZipUtils.addDirectoryToZip( outputStream, rootDirectory, file, cipherFactory );
            if ( stopped == 0 )
            {
               continue;
            }
         }

         // Hidden files are left out of the archive.
         if ( file.isHidden() == false )
         {
            String prefix = "";

            if ( rootDirectory.equals( directory ) == false )
            {
               // Calculates the current directory under the root directory. We need to store this
               // in the ZIP file in order to restore the hierarchy of files and directories.
               int length = rootDirectory.getAbsolutePath().length();

               if ( length < directory.getAbsolutePath().length() )
               {
                  // The root path plus its separator is cut away, e.g. root /data and directory
                  // /data/a/b give the prefix "a/b" followed by the platform's separator.
                  prefix = directory.getAbsolutePath().substring( length + 1 ) + File.separatorChar;
               }
            }

            String zipEntryName = prefix + file.getName();

            log.debug( messages[ 1 ] + zipEntryName );
            ZipEntry entry = new ZipEntry( zipEntryName );

            // Only regular files are written; other entries built here are discarded.
            if ( file.isFile() )
            {
               XmlZipUtils.addFileToZip( outputStream, entry, file, cipherFactory );
            }
         }

         if ( stopped != 0 )
         {
            break;
         }
      }
   }

   /**
    * STORED entries need size, compressed size and CRC set before putNextEntry; here all three
    * come from the whole file read into memory.
    */
   public static void storeEntryMetadata( final ZipEntry entry, final File file )
      throws IOException
   {
      entry.setMethod( ZipEntry.STORED );

      byte bytes[] = readFileBytes( file );

      CRC32 crc = new CRC32();
      crc.update( bytes );

      entry.setMethod( ZipEntry.STORED );
      entry.setSize( bytes.length );
      entry.setCompressedSize( bytes.length );
      entry.setCrc( crc.getValue() );
   }

   public static byte[] readFileBytes( final File file )
      throws IOException
   {
      int stopped = LoggerFactory.stopFlag;

      FileInputStream fileInputStream = new FileInputStream( file );
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

      // The file is read in 256-byte chunks, e.g. a 600-byte file is read as 256, 256 and 88
      // bytes; when stopped is nonzero only the first chunk is read.
      byte buffer[] = new byte[ 256 ];
      int numberOfBytesRead = 0;

      do
      {
         numberOfBytesRead = fileInputStream.read( buffer );

         if ( numberOfBytesRead == -1 )
         {
            break;
         }

         byteArrayOutputStream.write( buffer, 0, numberOfBytesRead );
      }
      while ( stopped == 0 );

      fileInputStream.close();
      byteArrayOutputStream.close();

      return byteArrayOutputStream.toByteArray();
   }

   /**
    * Only a one-character input is changed, by XORing its char with 6; other lengths come back as
    * a plain char array.
    */
   private static char[] toXorChars( String s )
   {
      char chars[] = s.toCharArray();

      if ( chars.length == 1 )
      {
         chars[ 0 ] ^= 6;
      }

      return chars;
   }

   /**
    * Rewrites the array in place, XORing each char with a mask picked by index modulo 5, using 6
    * at indexes 4, 9 and so on, then returns the interned string.
    */
   private static String xorDecode( final char[] chars )
   {
      for ( int i = 0, length = chars.length; i < length; i++ )
      {
         char c = chars[ i ];
         int mask = 6;

         switch ( i % 5 )
         {
            case 0: { mask = 43; break; }
            case 1: { mask = 99; break; }
            case 2: { mask = 42; break; }
            case 3: { mask = 44; break; }
         }

         chars[ i ] = (char) ( c ^ (char) mask );
      }

      return new String( chars ).intern();
   }
}
