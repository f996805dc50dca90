package com.lorrodor.shasta.util;

import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Simple string utilities.
 */
public final class CaptureDialog
{
	
	// this is part of overall string decoding support
	private static final String[] stringTable = {
        decodeString( "" ),
        decodeString( "" ),
        decodeString( "" )
    };
	
    /**
     * Special string that is treated as a space.  
     * <p>
     * Only for backwards compatibility.
     */
    public static final String encodedSpace = 
        decodeString( "" );

    
    /**
     * Is it null or empty?
     * @param str	The String to be tested
     * @return	true if the String is null or empty
     */
    public static boolean isEmpty(String str)
    {
        return str == null || str.equals("");
    }
    
    
    /**
     * Is it null or empty?
     * @param buf	The StringBuffer to be tested
     * @return	true if the StringBuffer is null or empty
     */
    public static boolean isEmptyBuffer(StringBuffer buf)
    {
        return buf == null || buf.length() == 0;
    }

    
    /**
     * Are the two strings equal, allowing null?
     * @param s1 one of the strings
     * @param s2 the other string
     * @return are they equal?
     */
    public static boolean equalsNullSafe(String s1, String s2)
    {
        return s1 == s2 || (s1 != null && s2 != null && s1.equals(s2));
    }
    
    
    /**
     * Are the two strings equal ignoring case, allowing null?
     * @param s1 one of the strings
     * @param s2 the other string
     * @return are they equal?
     */
    public static boolean equalsIgnoreCaseNullSafe(String s1, String s2)
    {
        return s1 == s2 
            || (s1 != null && s2 != null && s1.equalsIgnoreCase(s2));
    }
    
    
    /**
     * Replace occurrences of from in str with to
     */
    public static String replace(String str, String from, String to)
    {
        if (str == null)
        {
            return str;
        }
        
        if (str.indexOf(from) == -1)
        {
            return str;
        }
		
        StringBuffer retVal = new StringBuffer();
        int startIdx = 0;
        int idx;
        while ((idx = str.indexOf(from, startIdx)) >= 0)
        {
            retVal.append(str.substring(startIdx, idx));
            retVal.append(to);
            startIdx = idx + from.length();
        }
        retVal.append(str.substring(startIdx));
        
        return retVal.toString();
    }
    
	
	/**
	 * Decode any spaces that have been replaced.
	 * @param s The string to be decoded.
	 * @return A new string with any spaces replaced
	 */
	public static String decodeSpaces(String s)
	{
		return replace(s, encodedSpace, " ");
	}
	
	
	/**
	 * Encode any spaces, for backwards-compatible storage and export.
	 * @param s The string to be encoded.
	 * @return A new string with any spaces replaced.
	 */
	public static String encodeSpaces(String s)
	{
		s = s.replaceAll(" ", encodedSpace);
		return s.replaceAll(stringTable[2], "");
	}
	
	
	/**
	 * URL encoding
	 * @param str		String to be encoded
	 * @return	String parameter, URL encoded.
	 */
	public static String urlEncode(String str)
	{
		try
		{
			return URLEncoder.encode(str, stringTable[0]);
		}
		catch (UnsupportedEncodingException uee)
		{
			return str;
		}
	}
	
	
	/**
	 * URL decoding
	 * @param str		String to be decoded
	 * @return	String parameter, URL decoded.
	 */
	public static String urlDecode(String str)
	{
		try
		{
			return URLDecoder.decode(str, stringTable[0]);
		}
		catch (UnsupportedEncodingException uee)
		{
			return str;
		}
	}
	
	
	/**
	 * Get a String representation of the specified KeyStroke
	 * @param ks		KeyStroke of which to get a String representation
	 * @return		String representation of the specified KeyStroke
	 */
	public static String keyStrokeText(KeyStroke ks)
	{
		String retVal = "";
		if (ks != null)
		{
			int mods = ks.getModifiers();
			if (mods > 0)
			{
				retVal += KeyEvent.getKeyModifiersText(mods) + "";
			}
			
			int code = ks.getKeyCode();
			retVal += KeyEvent.getKeyText(code);
		}
		return retVal;
	}
	
	
	/**
	 * Count the whitespace.
	 * @param str		String of which to determine whitespace
	 * @return	count of space and newline characters that occur in
	 * the specified String.
	 */
	public static int countWhitespace(String str)
	{
		int retVal = 0;
		if (str != null)
		{
			for (int i = 0; i < str.length(); i++)
			{
				char c = str.charAt(i);
				if (c == ' ' || c == '\n')
				{
					retVal ++;
				}
			}
		}
		return retVal;
	}
	
	
	/**
	 * Return the specified String with the first letter capitalized, and 
	 * with any characters following that one in lowercase (no effect on nonalphanumeric 
	 * characters.)  This call has no effect 
	 * if the length of the String is less than 1, <i>i.e.</i>, a String of 
	 * length 1 is capitalized, and longer than 1, the rest is converted to lowercase.
	 * @param str		String to be capitalized
	 * @return		the specified String with the first character in uppercase
	 */
	public static String capitalize(String str)
	{
		String retVal = str;
		if (str != null && str.length() >= 1)
		{
			retVal = str.substring(0, 1).toUpperCase();
			if (str.length() >= 2)
			{
				retVal += str.toLowerCase().substring(1, str.length());
			}
		}
		return retVal;
	}
	

	/**
	 * Return an identifier from the specfied String.  This keeps
	 * lowercase letters, numbers, and underscores, allowing no other characters
	 * into the identifier.
	 * <p>
	 * Different inputs may resolve to the same identifier, e.g. 'a_b' and 'a$_b'.
	 * @param s		String to be transformed
	 * @return the input String transformed into a valid identifier
	 */
	public static String toIdentifier(String s)
	{
		if (s.length() == 0)
		{
			return s;
		}
		
		String retVal = "";
		char[] cc = s.toCharArray();
		for (int cnt = 0; cnt < cc.length; cnt++)
		{
	        char c = Character.toLowerCase(cc[cnt]);
	        if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_')
	        {
	            retVal += c;
	        }
		}
		return retVal;
	}
	
	
	/**
	 * Return a hex representation of a byte array.
	 * @param bytes		bytes for which a hex String is required
	 * @return		the specified byte array represented as a hex String
	 */
	public static String toHex(byte[] bytes)
	{
		String retVal = new BigInteger(bytes).toString(16);
		if ((retVal.length() % 2) != 0)
		{
			retVal = "" + retVal;
		}
		return retVal;
	}
	
	
	/**
	 * Return a byte array given the byte hex content.
	 * @param hex	The hex String to parse
	 * @return	the byte array resulting from parsing the hex content
	 */
	public static byte[] fromHex(String hex)
	{
		byte[] result = (new BigInteger(hex, 16)).toByteArray();
		return result;
	}
	
	
	/**
	 * Build an uppercase hex String of the bytes, one Integer.toHexString()
	 * result per byte, with negative bytes written by their magnitude.
	 * @param bb	byte array for which a hex String is required
	 * @return	the input represented as a hex String
	 */
	public static String toUpperHex(byte[] bb)
	{
		String retVal = "";
		for (int i = 0; i < bb.length; i++)
		{
			int b = (int) bb[i];
			if (b < 0)
			{
				retVal = retVal.concat("");
				b = -b;
			}
			if (b < 16)
			{
				retVal = retVal.concat("");
			}
			retVal = retVal.concat(Integer.toHexString( b ).toUpperCase());
		}
		return retVal;
	}
	
	
	/**
	 * 	Return a byte array of the hex bytes coded by the String.
	 * 	@param s	String composed of hex-coded bytes
	 * 	@return the decoded bytes, or null if there are none
	 */
	public static byte[] hexToBytes(String s)
	{
		Vector v = new Vector();
		
		int blankings = 0;
		for(int i = 0; i < s.length();)
		{
			// some entries take three characters instead of two
			boolean bigGulp = (s.substring(i,i+1).equals(""));
			
			int app = 2;
			if (bigGulp)
			{
				app++;
			}
			String ss = s.substring(i, i+app);
			
			i+=app;
			
			int b = Integer.parseInt(ss, 16);
			v.add(new Byte((byte)b));
		}
		
		int count = v.size();
		byte[] bb = ( (count > 0) ? (new byte[v.size()]) : null );
		for (int i = 0; i < v.size(); i++)
		{
			Byte aB = (Byte) v.elementAt(i);
			bb[i] = aB.byteValue();
		}
		
		return bb;
	}
	
	
	
	/**
	 * Parse the specified String as an int, and return the result.  
	 * If a problem occurs, return the default parameter.
	 * @param s			the String to parse
	 * @param ifBad	the default return value
	 * @return the String parsed as an int, or if that failed the default value
	 */
	public static int parseIntOrDefault(String s, int ifBad)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch (Exception e)
		{
			return ifBad;
		}
	}
	
	
    /**
     * Truncates a given string to fit a given width
     *
     * @param c The component the string will be rendered on (not used in
     *          calculations)
     * @param metrics Font metrics to aid with truncation calculations
     * @param str String to be truncated
     * @param maxWidth Maximum width of the generated String
     * @return truncated String, or an empty string for null or empty input
     */
    public static String truncateToWidth(
            JComponent c, FontMetrics metrics, String str, int maxWidth)
    {
        if ((str == null) || str.equals(""))
        {
            return "";
        }

        if (metrics.stringWidth(str) > maxWidth)
        {
            return truncateWithSuffix(c, metrics, str, maxWidth);
        }

        return str;
    }
    
    
    /**
     * Cut the string where its width plus the truncation marker exceeds
     * maxWidth, and append the marker.
     * @param c         not used
     * @param metrics   Font metrics for the width calculations
     * @param str       String to be truncated
     * @param maxWidth  Maximum width
     * @return truncated String with the marker appended
     */
    public static String truncateWithSuffix(
            JComponent c, FontMetrics metrics, String str, int maxWidth)
    {
        final String truncationMarker = stringTable[1];
        int w = metrics.stringWidth(truncationMarker);
        int len;
        for (len = 0; len < str.length(); len++)
        {
            w += metrics.charWidth(str.charAt(len));
            if (w > maxWidth)
            {
                break;
            }
        }

        return str.substring(0, len) + truncationMarker;
    }
    

	// decodes the obfuscated string constants
	private static String decodeString(String src)
	{
		char[] cc = src.toCharArray();
		for (int i = 0; i < cc.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 122;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 118;
					break;
			}
			cc[i] ^= key;
		}
		return (new String(cc)).intern();
	}
}
