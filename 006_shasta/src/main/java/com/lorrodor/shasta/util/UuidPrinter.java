package com.lorrodor.shasta.util;

import org.apache.commons.id.uuid.UUID;
import org.apache.commons.id.uuid.VersionFourGenerator;

public class UuidPrinter
{
	private static final String outputPrefix = decode( "".toCharArray() );

	private static VersionFourGenerator uuidGenerator = new VersionFourGenerator();

	// xor each char with a key that repeats every 5 characters
	private static String decode( char[] chars )
	{
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0: key = 114; break;
				case 1: key = 105; break;
				case 2: key = 36; break;
				case 3: key = 47; break;
				default: key = 49; break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	/**
	 * returns a new random (version 4) UUID as a String
	 **/
	public static String newUuid()
	{
		UUID uuid = (UUID) uuidGenerator.nextIdentifier();
		String result = uuid.toString();
		return result;
	}

	/*
	 * prints 20 UUIDs, 0.1 sec apart
	 */
	public static void printUuids( String[] args ) throws Exception
	{
		boolean includeVirtual = DebugLog.includeVirtual;

		for ( int i = 0; i < 20; i++ )
		{
			Thread.sleep( 100 );
			System.out.println( outputPrefix + newUuid() );
			if ( includeVirtual ) break;
		}
	}
}
