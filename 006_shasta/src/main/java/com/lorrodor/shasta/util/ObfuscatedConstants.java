package com.lorrodor.shasta.util;

public class ObfuscatedConstants {
	//
	//	selected Strings, kept encoded in the class file and decoded when the class loads
	//

	public final static String tokenG = decodeChars( toXorChars( "" ) );
	public final static String tokenA = decodeChars( toXorChars( "" ) );
	public final static String tokenB = decodeChars( toXorChars( "" ) );
	public final static String tokenC = decodeChars( toXorChars( "" ) );
	public final static String tokenD = decodeChars( toXorChars( "" ) );
	public final static String tokenE = decodeChars( toXorChars( "" ) );
	public final static String tokenF = decodeChars( toXorChars( "" ) );
	public final static String tokenH = decodeChars( toXorChars( "" ) );
	public final static String tokenI = decodeChars( toXorChars( "" ) );

	// block any strings containing any of these (ignoring case), only on Windows
	public final static String[] prefixNames = {
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		tokenA,
		tokenB,
		tokenC,
		tokenD,
		tokenE,
		tokenF,
		tokenG,
		tokenH,
		tokenI
	};

	// only block these EXACT Strings (ignoring case), on every system
	public final static String[] exactNames = {
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) )
	};

	// only block these EXACT Strings (ignoring case), only on Windows
	public final static String[] windowsExactNames = {
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) ),
		decodeChars( toXorChars( "" ) )
	};

	private static char[] toXorChars( String plainText )
	{
		final char[] plainChars = plainText.toCharArray();
		if ( plainChars.length == 1 )
			plainChars[0] = (char) ( plainChars[0] ^ 0x25 ); // single-character strings get an extra xor
		return plainChars;
	}

	// xor each char with a key that repeats every 5 characters
	private static String decodeChars( char[] chars )
	{
		for ( int i = 0, len = chars.length; i < len; i++ )
		{
			final char ch = chars[i];
			int key;
			switch ( i % 5 )
			{
				case 0: key = 35; break;
				case 1: key = 16; break;
				case 2: key = 33; break;
				case 3: key = 69; break;
				default: key = 37; break;
			}
			chars[i] = (char) ( ch ^ key );
		}
		return new String( chars ).intern();
	}

	// true when isTable is set, when value is listed, or when not running on Windows
	public static boolean matchesExcludeList( String value, boolean isTable )
	{
		if ( isTable ) return true;
		for ( String name : exactNames )
		{
			if ( value.equalsIgnoreCase( name ) ) return true;
		}
		if ( !QSystemUtilities.isWindows() ) return true;
		for ( String name : windowsExactNames )
		{
			if ( value.equalsIgnoreCase( name ) ) return true;
		}
		for ( String substring : prefixNames )
		{
			if ( value.toLowerCase().indexOf( substring.toLowerCase() ) >= 0 ) return true;
		}
		return false;
	}

	public static final Integer[] sizeSteps = { new Integer( 8 ), new Integer( 9 ), new Integer( 10 ), new Integer( 11 ),
		new Integer( 12 ), new Integer( 14 ), new Integer( 16 ), new Integer( 18 ),
		new Integer( 20 ), new Integer( 22 ), new Integer( 24 ), new Integer( 26 ),
		new Integer( 28 ), new Integer( 36 ), new Integer( 48 ), new Integer( 72 ) };

}
