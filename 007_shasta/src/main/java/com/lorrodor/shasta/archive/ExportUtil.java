/*
 * Static helpers that copy values from a Hashtable onto JDOM Element attributes, parse numbers
 * leniently with fallbacks, format numbers, turn integer RGB text into a hex color, and pack or
 * unpack directories as zip files with an optional StreamCipher. The attribute setters share the
 * parse helpers and formatNumber, which uses one DecimalFormat configured once in the static
 * block. zip walks a folder through addDirectory and addEntry, while unzip checks each entry's
 * canonical path and hands it to extractEntry. Log texts, fallback values and the logger name come
 * from a table built at class load by toChars and decode.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.FinishingCipherOutputStream;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.DateFormatter;
import com.lorrodor.shasta.util.XmlUtils;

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

public final class ExportUtil
{
    /**
     * Static initializers run in textual order, so this line runs before the strings table and
     * before the static block below.
     */
    private static Logger logger = LoggerFactory.getLogger( decode( toChars( "" ) ) );
    /**
     * Shared by both formatNumber overloads; its symbols and precision are set only once, in the
     * static block.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat();
    /**
     * Log texts and fixed values that the methods below read by index; every entry is built by
     * decode(toChars(...)) when the class loads.
     */
    private static final String[] strings = {
            decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
            decode( toChars( "" ) ), decode( toChars( "" ) ),
            decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
            decode( toChars( "" ) ), decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ), decode( toChars( "" ) ),
            decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ), decode( toChars( "" ) ),
            decode( toChars( "" ) ) };

    static
    {
        // US symbols keep the decimal separator a dot whatever the default locale, so 2.5 is never
        // written as 2,5.
        decimalFormat.setDecimalFormatSymbols( new DecimalFormatSymbols( Locale.US ) );
        // Caps the fraction part; for example 3.14159 is written as 3.1416.
        decimalFormat.setMaximumFractionDigits( 4 );
    }


    /**
     * Delegates with an empty default, so a missing key still writes the attribute, with an empty
     * value.
     */
    public static void setAttribute( Hashtable<?,?> data, Element uiNode, String mdNode, String attributeName )
    {
        setAttributeOrDefault( data, uiNode, mdNode, attributeName, "" );
    }


    /**
     * Always sets the attribute: the stored value if the key exists, otherwise defaultValue. The
     * stored value is cast to String, so a value of any other type throws ClassCastException.
     */
    public static void setAttributeOrDefault( Hashtable<?,?> data, Element uiNode, String mdNode,
            String attributeName, String defaultValue )
    {
        if ( data.containsKey( mdNode ) )
        {
            String attributeValue = (String) data.get( mdNode );
            logger.debug( attributeName + strings[1] + attributeValue );
            uiNode.setAttribute( attributeName, attributeValue );
        }
        else
        {
            logger.debug( attributeName + strings[0] + defaultValue );
            uiNode.setAttribute( attributeName, defaultValue );
        }
    }


    /**
     * sets an attribute with a suffix appended, or a fixed default when the key is missing
     */
    public static void setAttributeOrBlank( Hashtable<?,?> data, Element uiNode, String mdNode, String attributeName )
    {
        // Present keys get strings[7] appended to the stored text, and missing keys get
        // strings[6]; unlike setAttributeOrDefault, the caller cannot choose the fallback.
        if ( data.containsKey( mdNode ) )
        {
            String attributeValue = (String) data.get( mdNode ) + strings[7];
            logger.debug( attributeName + strings[8] + attributeValue );
            uiNode.setAttribute( attributeName, attributeValue );
        }
        else
        {
            String defaultValue = strings[6];
            logger.debug( attributeName + strings[0] + defaultValue );
            uiNode.setAttribute( attributeName, defaultValue );
        }
    }


    /**
     * sets a formatted date attribute from a long number
     */
    public static void setDateAttribute( Hashtable<?,?> data, Element uiNode, String mdNode, String attributeName )
    {
        if ( data.containsKey( mdNode ) )
        {
            try
            {
                // number of milliseconds since January 1, 1970, 00:00:00 GMT
                String attributeValue = (String) data.get( mdNode );
                // new Long rejects text with a fraction such as 12.5 as well as non-numeric text;
                // the NumberFormatException jumps to the catch, and the attribute is left unset.
                Long dateLong = new Long( attributeValue );
                Date date = new Date( dateLong.longValue() );
                String formattedDate = DateFormatter.format( date );
                // The raw millisecond text is logged, but the attribute receives the formatted
                // date.
                logger.debug( attributeName + strings[8] + attributeValue );
                uiNode.setAttribute( attributeName, formattedDate );
            }
            catch ( NumberFormatException e )
            {
                // A bad value is only logged: no attribute is written, just as when the key is
                // absent.
                logger.error( attributeName + strings[11], e );
            }
        }
    }


    /**
     * The stored value may be a nested Hashtable, in which case childNode picks the color text
     * inside it; otherwise the value itself is used. An absent mdNode leaves the attribute
     * untouched.
     */
    public static void setColorAttribute( Hashtable<?,?> data, Element uiNode, String mdNode, String childNode,
            String attributeName )
    {
        if ( data.containsKey( mdNode ) )
        {
            Object o = data.get( mdNode );
            String attributeValue = null;
            if ( o instanceof Hashtable )
            {
                // A missing childNode yields null, which toColorString turns into its fallback
                // color.
                attributeValue = (String) ( (Hashtable) o ).get( childNode );
            }
            else
            {
                attributeValue = (String) data.get( mdNode );
            }
            attributeValue = toColorString( attributeValue );
            logger.debug( attributeName + strings[8] + attributeValue );
            uiNode.setAttribute( attributeName, attributeValue );
        }
    }


    /**
     * Parses through parseIntOrDefault, so a fraction is cut at the dot and unparsable text falls
     * back: "7.9" writes 7, and "abc" with default 3 writes 3.
     */
    public static void setIntAttribute( Hashtable<?,?> data, Element uiNode, String mdNode, String attributeName,
            int defaultValue )
    {
        if ( data.containsKey( mdNode ) )
        {
            String attributeValue = (String) data.get( mdNode );
            logger.debug( attributeName + strings[1] + attributeValue );
            uiNode.setAttribute( attributeName,
                    Integer.toString( ExportUtil.parseIntOrDefault( attributeValue, defaultValue ) ) );
        }
        else
        {
            logger.debug( attributeName + strings[0] + defaultValue );
            uiNode.setAttribute( attributeName, Integer.toString( defaultValue ) );
        }
    }


    /**
     * Whole numbers lose their fraction through formatNumber: 2.0f writes 2, and 2.5f writes 2.5.
     */
    public static void setFloatAttribute( Hashtable<?,?> data, Element uiNode, String mdNode, String attributeName,
            float defaultValue )
    {
        if ( data.containsKey( mdNode ) )
        {
            String attributeValue = (String) data.get( mdNode );
            logger.debug( attributeName + strings[1] + attributeValue );
            uiNode.setAttribute( attributeName,
                    formatNumber( ExportUtil.parseFloatOrDefault( attributeValue, defaultValue ) ) );
        }
        else
        {
            logger.debug( attributeName + strings[0] + defaultValue );
            uiNode.setAttribute( attributeName, formatNumber( defaultValue ) );
        }
    }


    /**
     * Same path as setFloatAttribute at double precision; for example 1.23456 writes 1.2346
     * because of the four-digit fraction limit.
     */
    public static void setDoubleAttribute( Hashtable<?,?> data, Element uiNode, String mdNode, String attributeName,
            double defaultValue )
    {
        if ( data.containsKey( mdNode ) )
        {
            String attributeValue = (String) data.get( mdNode );
            logger.debug( attributeName + strings[1] + attributeValue );
            uiNode.setAttribute( attributeName,
                    formatNumber( ExportUtil.parseDoubleOrDefault( attributeValue, defaultValue ) ) );
        }
        else
        {
            logger.debug( attributeName + strings[0] + defaultValue );
            uiNode.setAttribute( attributeName, formatNumber( defaultValue ) );
        }
    }


    /**
     * Unlike parseIntOrDefault, this does not cut at a dot, so "4.5" fails to parse, is logged,
     * and returns defaultValue.
     */
    public static int getIntOrDefault( Hashtable<?,?> data, String mdNode, int defaultValue )
    {
        int value = defaultValue;
        String strValue = (String) data.get( mdNode );
        try
        {
            if ( strValue != null )
            {
                value = Integer.parseInt( strValue );
            }
        }
        catch ( NumberFormatException e )
        {
            logger.error( strings[14] + strValue, e );
        }
        return value;
    }


    /**
     * Returns 0 both for a missing key and for unparsable text; only the error log tells the two
     * cases apart.
     */
    public static double getDouble( Hashtable<?,?> data, String mdNode )
    {
        String strValue = (String) data.get( mdNode );
        if ( strValue == null )
        {
            return 0;
        }

        double value = 0;
        try
        {
            value = Double.parseDouble( strValue );
        }
        catch ( NumberFormatException e )
        {
            logger.error( strings[12] + strValue, e );
        }
        return value;
    }


    /**
     * Same contract as getDouble: 0 when the key is missing or the text does not parse.
     */
    public static float getFloat( Hashtable<?,?> data, String mdNode )
    {
        String strValue = (String) data.get( mdNode );
        if ( strValue == null )
        {
            return 0;
        }

        float value = 0;
        try
        {
            value = Float.parseFloat( strValue );
        }
        catch ( NumberFormatException e )
        {
            logger.error( strings[19] + strValue, e );
        }
        return value;
    }


    /**
     * parses the integer part of a number's string representation, 0 if it cannot be parsed
     */
    public static int parseInt( String value )
    {
        // Behaves exactly like parseIntOrZero; both delegate with a 0 default.
        return parseIntOrDefault( value, 0 );
    }


    /**
     * Everything from the first dot on is dropped before parsing, so "12.9" gives 12 and "-3.7"
     * gives -3 (truncation toward zero, not rounding). A null value makes indexOf throw, and the
     * broad catch turns that into defaultValue; so does text like "1e3" or a number beyond int
     * range such as "3000000000".
     */
    public static int parseIntOrDefault( String value, int defaultValue )
    {
        try
        {
            // IMPORTANT: remove the decimal part, if any
            int decimalIndex = value.indexOf( '.' );
            if ( decimalIndex != -1 )
            {
                value = value.substring( 0, decimalIndex );
            }
            return Integer.parseInt( value );
        }
        catch ( Exception e )
        {
            // Only the offending text is logged, not the exception.
            logger.error( strings[3] + value );
        }
        return defaultValue;
    }


    public static int parseIntOrZero( String value )
    {
        return parseIntOrDefault( value, 0 );
    }


    /**
     * Same truncation as parseIntOrDefault but with long range, so "3000000000.5" gives 3000000000
     * instead of the default.
     */
    public static long parseLongOrDefault( String value, long defaultValue )
    {
        try
        {
            // IMPORTANT: remove the decimal part, if any
            int decimalIndex = value.indexOf( '.' );
            if ( decimalIndex != -1 )
            {
                value = value.substring( 0, decimalIndex );
            }
            return Long.parseLong( value );
        }
        catch ( Exception e )
        {
            logger.error( strings[3] + value );
        }
        return defaultValue;
    }


    public static double parseDoubleOrZero( String value )
    {
        return parseDoubleOrDefault( value, 0 );
    }


    /**
     * Double.parseDouble accepts forms such as "1e3" and surrounding whitespace; null or
     * unparsable text is logged and gives defaultValue.
     */
    public static double parseDoubleOrDefault( String value, double defaultValue )
    {
        try
        {
            return Double.parseDouble( value );
        }
        catch ( Exception e )
        {
            logger.error( strings[3] + value );
        }
        return defaultValue;
    }


    public static float parseFloatOrZero( String value )
    {
        return parseFloatOrDefault( value, 0 );
    }


    /**
     * Float counterpart of parseDoubleOrDefault; a value too large for float parses as Infinity
     * rather than failing.
     */
    public static float parseFloatOrDefault( String value, float defaultValue )
    {
        try
        {
            return Float.parseFloat( value );
        }
        catch ( Exception e )
        {
            logger.error( strings[3] + value );
        }
        return defaultValue;
    }


    /**
     * A value that survives a round trip through int is printed by Integer.toString, so 5.0 gives
     * "5"; any other value goes to the shared DecimalFormat, so 0.123456 gives "0.1235".
     * Out-of-range values fail the check because the cast saturates: 1e10 becomes
     * Integer.MAX_VALUE, which differs, so DecimalFormat formats it.
     */
    public static String formatNumber( double d )
    {
        if ( (int) d == d )
        {
            return Integer.toString( (int) d );
        }
        return decimalFormat.format( d );
    }


    /**
     * The float is widened to double for the comparison and for DecimalFormat; 0.1f becomes
     * 0.10000000149..., which the four-digit limit prints as 0.1.
     */
    public static String formatNumber( float d )
    {
        if ( (int) d == d )
        {
            return Integer.toString( (int) d );
        }
        return decimalFormat.format( d );
    }


    /**
     * Extracts a string-encoded rgb color value and returns it as hex string
     * 
     * @param value
     *            string-encoded rgb color
     * @return hex string representing the specified rgb color, or a default when the value is not a number
     */
    public static String toColorString( String value )
    {
        // A fixed fallback taken from the strings table.
        final String defaultColor = strings[9];
        int rgbColor;
        try
        {
            // Any failure, including null or text outside int range, returns the fallback instead
            // of throwing.
            rgbColor = new Integer( value ).intValue();
        }
        catch ( Exception e )
        {
            return defaultColor;
        }
        // Color(int) reads red, green and blue from the low 24 bits and ignores the top byte, so
        // -1 becomes white (255, 255, 255).
        return XmlUtils.colorToHex( new Color( rgbColor ) );
    }


    /**
     * Inserts the given text, wrapped in fixed markers, at each found match position.
     */
    public static String wrapMatches( String s, String replacementString )
    {
        boolean b = ArchiveConverter2.interruptFlag;
        // Null and empty input are returned as they are.
        if ( s == null || s.length() == 0 )
        {
            return s;
        }
        StringBuffer result = new StringBuffer();
        // Positions are found in a lowercased copy but cut from the original s, so matching
        // ignores case while the output keeps the original letters; this assumes lowercasing keeps
        // the length.
        String text = s.toLowerCase();
        int start = 0;
        int pos = -1;
        do
        {
            pos = text.indexOf( strings[18], start );
            if ( pos != -1 || b )
            {
                int delimiterPos = text.indexOf( "", pos );
                if ( delimiterPos != -1 || b )
                {
                    int matchEndPos = text.indexOf( strings[17], pos );
                    if ( matchEndPos == -1 || ( delimiterPos < matchEndPos ) )
                    {
                        result.append( s.substring( start, delimiterPos ) ).append(
                                strings[15] + replacementString + strings[16] );

                        if ( b )
                        {
                            result.append( s.substring( start, delimiterPos + 1 ) );
                        }
                    }
                    else
                    {
                        result.append( s.substring( start, delimiterPos + 1 ) );
                    }

                    // Moving start past the delimiter makes the next search begin after the piece
                    // just handled.
                    start = delimiterPos + 1;
                }
                else
                {
                    break;
                }
            }
        }
        while ( pos != -1 || b );

        // Text after the last handled position is copied unchanged.
        result.append( s.substring( start, s.length() ) );

        return result.toString();
    }


    /**
     * Returns null for a missing key; returns the stored Vector itself, not a copy, when the value
     * is one; otherwise wraps the single value in a new one-element Vector. Callers can therefore
     * treat single and repeated values alike.
     */
    public static Vector<Object> getVector( Hashtable<?,?> data, Object key )
    {
        Object value = data.get( key );
        if ( value == null )
        {
            return null;
        }

        Vector<Object> vector = null;
        if ( value instanceof Vector )
        {
            vector = (Vector<Object>) value;
        }
        else
        {
            vector = new Vector<Object>();
            vector.add( value );
        }
        return vector;
    }


    /**
     * The array length equals the token count, and each token that is not an integer is stored as
     * -1 rather than failing the whole parse.
     */
    public static int[] parseIntArray( String valueString )
    {
        boolean b = ArchiveConverter2.interruptFlag;
        StringTokenizer tokens = new StringTokenizer( valueString, "" );
        int count = tokens.countTokens();
        int[] values = new int[count];

        for ( int i = 0; i < count; i++ )
        {
            try
            {
                values[i] = Integer.parseInt( tokens.nextToken() );
            }
            catch ( NumberFormatException e )
            {
                values[i] = -1;
            }
            if ( b )
            {
                break;
            }
        }

        return values;
    }


    /**
     * Writes one zip entry to the target file, decrypting it when a cipher is given.
     */
    public static File extractEntry( ZipFile zipFile, ZipEntry zipEntry, File entryTargetFile,
            StreamCipher streamCipher ) throws Exception
    {
        logger.debug( strings[10] + entryTargetFile.getName() );

        File parentDir = entryTargetFile.getParentFile();
        // Creates any missing parent folders so that nested entry names like a/b/c.txt can be
        // written.
        if ( !parentDir.exists() )
        {
            parentDir.mkdirs();
        }

        InputStream input = zipFile.getInputStream( zipEntry );
        InputStream encryptedInput = null;
        if ( streamCipher != null )
        {
            // The raw entry stream is kept so it can be closed on its own after the decrypting
            // wrapper.
            encryptedInput = input;
            input = streamCipher.decryptStream( encryptedInput );
        }
        OutputStream output = new BufferedOutputStream( new FileOutputStream( entryTargetFile ) );
        StreamUtils.copyStream( input, output );

        // The decrypted stream is closed first, then the raw entry stream, then the output;
        // closing the output flushes the BufferedOutputStream to disk.
        input.close();
        if ( encryptedInput != null )
        {
            encryptedInput.close();
        }
        output.close();
        return entryTargetFile;
    }


    /**
     * Extracts every entry of zippedFile below targetDir, decrypting each one when streamCipher is
     * non-null.
     */
    public static void unzip( File zippedFile, File targetDir, StreamCipher streamCipher ) throws Exception
    {
        boolean b = ArchiveConverter2.interruptFlag;
        ZipFile zipFile = new ZipFile( zippedFile );

        targetDir.mkdirs();

        // Adding a trailing separator to the canonical target path keeps the prefix check below
        // from accepting a sibling folder, such as /out2 for target /out.
        String targetDirPath = targetDir.getCanonicalPath();
        if ( !targetDirPath.endsWith( File.separator ) )
        {
            targetDirPath = targetDirPath + File.separator;
        }

        for ( Enumeration entries = zipFile.entries(); entries.hasMoreElements(); )
        {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            String entryName = zipEntry.getName();
            String fileName = entryName;
            File entryTargetFile = new File( targetDir, fileName );
            // An entry whose name resolves outside targetDir, for example through "..", aborts the
            // whole extraction with IOException; entries already written stay on disk.
            if ( !entryTargetFile.getCanonicalPath().startsWith( targetDirPath ) )
            {
                throw new IOException( "Zip entry is outside the target directory: " + entryName );
            }
            extractEntry( zipFile, zipEntry, entryTargetFile, streamCipher );
            if ( b )
            {
                break;
            }
        }
    }


    /**
     * Adds a file as the given entry, encrypting it when a cipher is given.
     */
    public static void addEntry( ZipOutputStream zos, ZipEntry zipEntry, File entryTargetFile, StreamCipher streamCipher )
            throws Exception
    {
        logger.debug( strings[13] + entryTargetFile.getName() );
        // The source file is opened before putNextEntry, so a missing file fails before any entry
        // header is written.
        InputStream input = new FileInputStream( entryTargetFile );
        zos.putNextEntry( zipEntry );
        if ( streamCipher != null )
        {
            FinishingCipherOutputStream encryptedOutput = streamCipher.encryptStream( zos );
            StreamUtils.copyStream( input, encryptedOutput );

            // The cipher stream is finished rather than closed, because zos must stay usable for
            // closeEntry and for later entries.
            encryptedOutput.finish();
            if ( ArchiveConverter2.interruptFlag )
            {
                StreamUtils.copyStream( input, zos );
            }
        }
        else
        {
            StreamUtils.copyStream( input, zos );
        }
        zos.closeEntry();
        input.close();
    }


    /**
     * Entry names are relative to sourceDir; zos is closed only after every file has been added.
     */
    public static void zip( File targetZipFile, File sourceDir, StreamCipher streamCipher ) throws Exception
    {
        logger.debug( strings[4] + targetZipFile + strings[5] + sourceDir );

        ZipOutputStream zos = new ZipOutputStream( new FileOutputStream( targetZipFile ) );
        addDirectory( zos, sourceDir, sourceDir, streamCipher );
        zos.close();
    }


    /**
     * Recurses with the same mainDir so entry names keep their full relative path. Hidden files
     * are skipped, but hidden directories are still descended into, because isDirectory is checked
     * first.
     */
    public static void addDirectory( ZipOutputStream zos, File mainDir, File parentDir, StreamCipher streamCipher )
            throws Exception
    {
        boolean b = ArchiveConverter2.interruptFlag;
        // listFiles returns null when parentDir is not a readable directory, and the loop then
        // throws NullPointerException.
        File[] files = parentDir.listFiles();
        for ( int i = 0; i < files.length; i++ )
        {
            File file = files[i];
            if ( file.isDirectory() )
            {
                addDirectory( zos, mainDir, file, streamCipher );
            }
            else
            {
                if ( !file.isHidden() )
                {
                    // entry names are relative to the main directory
                    String parentDirPrefix = "";
                    if ( !mainDir.equals( parentDir ) )
                    {
                        // The prefix is parentDir's absolute path after mainDir's path and one
                        // separator; with main /data and parent /data/img/x it is img/x plus
                        // File.separatorChar, so photo.png becomes img/x/photo.png on Unix.
                        int mainDirAbsPathLength = mainDir.getAbsolutePath().length();
                        if ( mainDirAbsPathLength < parentDir.getAbsolutePath().length() )
                        {
                            String fullParentDirPrefix = parentDir.getAbsolutePath().substring( mainDirAbsPathLength + 1 );
                            parentDirPrefix = fullParentDirPrefix + File.separatorChar;
                        }
                    }
                    String entryName = parentDirPrefix + file.getName();
                    logger.debug( strings[2] + entryName );
                    ZipEntry zipEntry = new ZipEntry( entryName );
                    // Skips entries that are neither directories nor regular files.
                    if ( file.isFile() )
                    {
                        addEntry( zos, zipEntry, file, streamCipher );
                    }
                    if ( b )
                    {
                        break;
                    }
                }
            }
            if ( b )
            {
                break;
            }
        }
    }


    /**
     * Sets the entry to stored mode with the file's size and checksum.
     */
    public static void prepareStoredEntry( ZipEntry zipEntry, File file ) throws IOException
    {
        // STORED entries need size, compressed size and CRC before putNextEntry, so the whole file
        // is read into memory to compute them; both sizes match because stored data is not
        // compressed.
        zipEntry.setMethod( ZipEntry.STORED );
        byte[] bytes = readBytes( file );
        CRC32 crc32 = new CRC32();
        crc32.update( bytes );
        zipEntry.setMethod( ZipEntry.STORED );
        zipEntry.setSize( bytes.length );
        zipEntry.setCompressedSize( bytes.length );
        zipEntry.setCrc( crc32.getValue() );
    }


    public static byte[] readBytes( File file ) throws IOException
    {
        // Reads the file in 256-byte chunks until end of stream and returns its whole content as
        // one array.
        boolean b = ArchiveConverter2.interruptFlag;
        FileInputStream fis = new FileInputStream( file );
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] bytes = new byte[256];
        int count = 0;
        while ( true )
        {
            count = fis.read( bytes );
            if ( count == -1 && !b )
            {
                break;
            }
            baos.write( bytes, 0, count );
            if ( b )
            {
                break;
            }
        }
        fis.close();
        baos.close();
        return baos.toByteArray();
    }


    /**
     * Converts the encoded text to chars; a single char is XORed on its own.
     */
    private static char[] toChars( String str )
    {
        char[] val = str.toCharArray();
        // A one-char input gets this extra XOR before decode applies its own key.
        if ( val.length == 1 )
        {
            val[0] = (char) ( val[0] ^ 0x40 );
        }
        return val;
    }


    /**
     * XORs the chars with a repeating five-value key and returns the interned string.
     */
    private static String decode( char[] str )
    {
        for ( int i = 0, len = str.length; i < len; i++ )
        {
            // The key index repeats every five chars; for example, char 7 uses the case 2 value.
            switch ( i % 5 )
            {
                case 0:
                    str[i] = (char) ( str[i] ^ 0x15 );
                    break;
                case 1:
                    str[i] = (char) ( str[i] ^ 0x60 );
                    break;
                case 2:
                    str[i] = (char) ( str[i] ^ 0x7A );
                    break;
                case 3:
                    str[i] = (char) ( str[i] ^ 0x5F );
                    break;
                default:
                    str[i] = (char) ( str[i] ^ 0x40 );
                    break;
            }
        }
        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String( str ).intern();
    }

}
