/*
 * Reads and writes the translations and notes properties files, whose names are built from a base
 * name, a locale suffix and an extension. The name constants, the escape replacements and the
 * line-separator property name are all produced in the static block by the private XOR routines,
 * so every public method relies on that block. Localized loads go through the system class loader,
 * while saveFile writes entries in sorted key order through an escaping writer.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds the low-level code for loading and storing translation files.
 */
public class TranslationFiles
{
	// ====================================================================
	// Constants

	public static final String TRANSLATION_EXTENSION;
	public static final String NOTES_EXTENSION;
	public static final String LINE_SEPARATOR;

	/**
	 * Used to escape new-line and carriage-return sequences.
	 */
	private static final String[] strings;
	
	public static final String BASE_NAME;

	// ====================================================================
	// Create Constants

	static
	{
		// Each constant goes through toXorChars and then fromXorChars; the order matters because
		// toXorChars changes single-character inputs before the five-key pass.
		TRANSLATION_EXTENSION = fromXorChars( toXorChars( "" ) );
		NOTES_EXTENSION = fromXorChars( toXorChars( "" ) );
		BASE_NAME = fromXorChars( toXorChars( "" ) );
		strings = new String[] {
			fromXorChars( toXorChars( "" ) ),
			fromXorChars( toXorChars( "" ) )
		};
		// The separator is read from a system property whose name is produced the same way, and
		// saveFile appends it after every entry.
		LINE_SEPARATOR = System.getProperties().getProperty( fromXorChars( toXorChars( "" ) ) );
	}

	public static Properties loadLocalized( String path, Locale locale ) throws Exception
	{
		Properties translation = new Properties();
		String file = path + "" + translationName( locale );
		InputStream fis = null;
		try
		{
			// A missing resource gives a null stream, which is skipped, so the caller gets an
			// empty Properties instead of an exception.
			fis = ClassLoader.getSystemResourceAsStream( file );
			if( fis != null ) translation.load( fis );
		}
		finally
		{
			IoUtils.closeQuietly( fis );
		}
		return translation;
	}

	public static Properties loadAlternate( String path, Locale locale ) throws Exception
	{
		Properties translation = new Properties();
		String file = path + "" + notesName( locale );
		InputStream fis = null;
		try
		{
			fis = ClassLoader.getSystemResourceAsStream( file );
			if( fis != null ) translation.load( fis );
		}
		finally
		{
			IoUtils.closeQuietly( fis );
		}
		return translation;
	}

	public static Properties loadFile( File file ) throws Exception
	{
		Properties translation = new Properties();
		InputStream fis = null;
		try
		{
			// Unlike the resource loaders, a missing file makes FileInputStream throw, and the
			// exception reaches the caller once the finally block has run.
			fis = new BufferedInputStream( new FileInputStream( file ) );
			translation.load( fis );
		}
		finally
		{
			IoUtils.closeQuietly( fis );
		}
		return translation;
	}

	public static void saveFile( Properties properties, File file ) throws Exception
	{
		boolean flag = (LoggerFactory.stopFlag != 0);
		Vector keys = new Vector( properties.size() );
		Enumeration keyEnumeration = properties.keys();
		while( keyEnumeration.hasMoreElements() )
		{
			keys.add( keyEnumeration.nextElement() );
			if( flag ) break;
		}
		if( !flag ) Collections.sort( keys, new KeyComparator() );
		Writer wr = null;
		try
		{
			wr = new BufferedWriter( new UnicodeEscapingWriter( new FileWriter( file ) ) );
			String key;
			String value;
			for( int i = 0; i < keys.size(); i++ )
			{
				// Keys are cast to String, so a non-String key in the table raises
				// ClassCastException.
				key = (String)keys.get( i );
				value = properties.getProperty( key );
				wr.write( key + "" + escapeValue( value ) + LINE_SEPARATOR );
				if( flag ) return;
			}
		}
		finally
		{
			// Closing the BufferedWriter flushes its buffer; without it the tail of the file could
			// stay unwritten.
			if( wr != null ) wr.close();
		}
	}

	public static String escapeValue( String value )
	{
		// Backslashes are doubled first, so the backslashes brought in by the replacements below
		// are not doubled again; a value a\b becomes a\\b.
		value = value.replace( "\\", "\\\\" );
		value = value.replaceAll( "\n", strings[1] );
		value = value.replaceAll( "\r", strings[0] );
		// A leading space, tab or form feed gets a backslash so that Properties.load keeps it
		// rather than dropping it as whitespace; " x" is written as "\ x". An empty value is
		// returned unchanged.
		return value.length() > 0 && " \t\f".indexOf( value.charAt( 0 ) ) != -1 ? "\\" + value : value;
	}

	public static String localeSuffix( Locale locale )
	{
		StringBuffer sufx = new StringBuffer();
		String lang = locale.getLanguage();
		// Language and then country are appended, each after the separator literal, and an empty
		// part is skipped, so a locale with neither gives an empty suffix.
		if( !StringUtils2.isEmpty( lang ) ) sufx.append( "" ).append( lang );
		String country = locale.getCountry();
		if( !StringUtils2.isEmpty( country ) ) sufx.append( "" ).append( country );
		return sufx.toString();
	}

	public static String translationName( Locale locale )
	{
		return BASE_NAME + localeSuffix( locale ) + TRANSLATION_EXTENSION;
	}

	public static String notesName( Locale locale )
	{
		return BASE_NAME + localeSuffix( locale ) + NOTES_EXTENSION;
	}

	// Decoding of the obfuscated string constants.
	private static char[] toXorChars( String string )
	{
		char[] string_chars = string.toCharArray();
		// Only single-character strings get this extra XOR; empty and longer strings pass through
		// unchanged.
		if( string_chars.length == 1 )
		{
			string_chars[0] ^= (char)90;
		}
		return string_chars;
	}

	private static String fromXorChars( char[] string_chars )
	{
		int length = string_chars.length;
		// Each character is XORed in place with one of five keys chosen by index mod 5, and the
		// result is interned.
		for( int i = 0; length > i; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 41;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 90;
					break;
			}
			string_chars[i] ^= (char)key;
		}
		return new String( string_chars ).intern();
	}
}
