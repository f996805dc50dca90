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
 * A collection of utility methods for working with Strings.
 * 
 */
public class StringUtils2 {

	/**
	 * Placeholder that stands in for spaces.
	 */
	public static final String placeholder;

	private static final String[] strings;

	static {
		int i = 2;
		int offset = 0;
		String enc = "";
		String[] s = new String[3];
		String decodedPlaceholder = null;
		while (true) {
			char[] chars = enc.toCharArray();
			for (int j = 0, jlen = chars.length; jlen > j; j++)
				chars[j] ^= (char)(j % 5 == 0 ? 0x32 : j % 5 == 1 ? 0x39 : j % 5 == 2 ? 0x0f : j % 5 == 3 ? 0x46 : 0x3c);
			String dec = new String(chars);
			switch (i) { 
				case 0: dec = dec.intern(); s[offset] = dec; enc = ""; offset = 2; i = 1; continue;
				case 1: dec = dec.intern(); s[offset] = dec; break;
				case 2: dec = dec.intern(); decodedPlaceholder = dec; enc = ""; offset = 0; i = -1; continue;
				default: dec = dec.intern(); s[offset] = dec; enc = ""; offset = 1; i = 0; continue;
			}
			break;
		}
		placeholder = decodedPlaceholder;
		strings = s;
	}


	/**
	 * Simple test for emptiness or nullness.
	 * 
	 * @param string
	 * @return if true then <code>string</code> is empty or null
	 */
	public static boolean isEmptyOrNull(String string) {
		return (string == null) || (string.equals(""));
	}

	
	/**
	 * Simple test for emptiness or nullness.
	 * 
	 * @param string
	 * @return if true then <code>string</code> is empty or null
	 */
	public static boolean isEmptyOrNull(StringBuffer string) {
		return (string == null) || (string.length() == 0);
	}

	
	/** 
	 * Returns true if <code>s1</code> equals <code>s2</code> and 
	 * handles null strings. Two null strings are equal.
	 * 
	 * @param s1
	 * @param s2
	 * @return true if equal
	 */
	public static boolean equalsNullSafe(String s1, String s2) {
		if (s1 == s2)
			return true;
		if (s1 == null || s2 == null)
			return false;
		return s1.equals(s2);
	}

	
	/** 
	 * Returns true if <code>s1</code> equals <code>s2</code> ignoring case and 
	 * handles null strings. Two null strings are equal.
	 * 
	 * @param s1
	 * @param s2
	 * @return true if equal
	 */
	public static boolean equalsIgnoreCaseNullSafe(String s1, String s2) {
		if (s1 == s2)
			return true;
		if (s1 == null || s2 == null)
			return false;
		return s1.equalsIgnoreCase(s2);
	}

	
	/**
	 * Replaces all instances of <code>substring</code>
	 * in <code>string</code> with <code>replacement</code>
	 * using fixed replacement rather than regular expressions.
	 * 
	 * @param string String to make replacements on
	 * @param toReplace substring to replace
	 * @param replacement substring for replacement
	 * @return modified String
	 */
	public static String replaceAll2(String string, String toReplace,
			String replacement) {

		if (string == null)
			return string;

		if (string.indexOf(toReplace) == -1)
			return string;

		StringBuffer out = new StringBuffer();
		int start = 0;
		while (true) {
			int index = string.indexOf(toReplace, start);
			if (index >= 0) {
				out.append(string.substring(start, index));
				out.append(replacement);
				start = index + toReplace.length();
			} else {
				break;
			}
			if (AppLogs.stopRequested != 0)
				break;
		}
		out.append(string.substring(start));
		return out.toString();
	}


	/**
	 * Replaces the placeholder with a space.
	 * 
	 * @param string
	 * @return A string with the placeholder as a space.
	 */
	public static String replaceSpacesWithPlaceholder(String string) {
		return replaceAll2(string, placeholder, " ");
	}


	/**
	 * Replaces spaces with placeholder and removes the matches of a
	 * second pattern.
	 * 
	 * @param string
	 * @return modified String
	 */
	public static String stripSpaces(String string) {
		string = string.replaceAll(" ", placeholder);
		string = string.replaceAll(strings[1], "");
		return string;
	}


	/**
	 * Returns a URLEncoded string. Upon exception returns an
	 * unmodified string.
	 *
	 * @param string string to encode
	 * @return encoded string
	 */
	public static String urlEncode(String string) {

		String code = strings[2];
		try {
			return URLEncoder.encode(string, code);
		} catch (UnsupportedEncodingException e) {
			// so be it
		}
		return string;

	}
	
	
	/**
	 * Returns a URLDecoded string. Upon exception returns an
	 * unmodified string.
	 *
	 * @param string string to decode
	 * @return decoded string
	 */
	public static String urlDecode(String string) {

		String code = strings[2];
		try {
			return URLDecoder.decode(string, code);
		} catch (UnsupportedEncodingException e) {
			// so be it
		}
		return string;

	}

	
	/**
	 * Creates descriptive text for a KeyStroke object. If
	 * <code>stroke</code> is null then an empty string is returned.
	 * 
	 * @param stroke
	 * @return 
	 */
	public static String keyStrokeText(KeyStroke stroke) {

		String str = "";

		if (stroke != null) {
			int modifiers = stroke.getModifiers();
			if (modifiers > 0)
				str += KeyEvent.getKeyModifiersText(modifiers) + "";
			str += KeyEvent.getKeyText(stroke.getKeyCode());
		}
		
		return str;

	}

	
	/**
	 * Returns the number of spaces and newlines in <code>string</code>.
	 * 
	 * @param string
	 * @return number of spaces and newlines
	 */
	public static int countWords(String string) {
		int count = 0;
		if (string != null)
			for (int i = 0; i < string.length(); i++) {
				char car = string.charAt(i);
				if (car == ' ' || car == '\n')
					count++;
				if (AppLogs.stopRequested != 0)
					return count;
			}
		return count;
	}


	/**
	 * Makes the first character of the <tt>string</tt>
	 * parameter upper case and the rest
	 * lower case.
	 *
	 * @param string the string to transform
	 * @return the transformed string.
	 */
	public static String capitalize(String string) {

		String capString = string;
		if (string != null && string.length() >= 1) {
			capString = string.substring(0, 1).toUpperCase();
			if (string.length() >= 2) {
				capString += string.toLowerCase().substring(1, string.length());
			}
		}
		return capString;

	}


	/**
	 * Sanitizes a text into an identifier, keeping only letters,
	 * digits and _. All letters are lower case.
	 *
	 * @param string title
	 * @return sanitized identifier
	 */
	public static String sanitizeIdentifier(String string) {

		if (string.length() == 0)
			return string;

		String str = "";
		char[] chars = string.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			char c = Character.toLowerCase(chars[i]);
			if ((c >= 'a' && c <= 'z')
					|| (c >= '0' && c <= '9')
					|| (c == '_')) {
				str = str +(c);
			}
			if (AppLogs.stopRequested != 0)
				return str;
		}

		return str;

	}

	
	/**
	 * Creates a string of concatenated hex digits for
	 * <code>bytes</code>.
	 * 
	 * @param bytes
	 * @return hex string
	 */
	public static String toHex(byte[] bytes) {
		String string = new BigInteger(bytes).toString(16);
		if ((string.length() % 2) != 0)
			string = "" + string;   
		return string;

	}
	

	/**
	 * Parses a string of hex digits as a sequence of byte values.
	 * 
	 * @param digits
	 * @return array of byte values
	 */
	public static byte[] fromHex(String digits) {
		return new BigInteger(digits, 16)
				.toByteArray();
	}


	/**
	 * Converts byte array values to a string of upper case hex digits.
	 * 
	 * @param bytes
	 * @return a string of hex digits
	 */
	public static String toHexUpper(byte[] bytes) {

		String toHex = "";
		for (int i = 0; i < bytes.length; i++) {
			int loc = bytes[i];
			if (loc < 0) {
				toHex += "";
				loc = -loc;
			}
			if (loc < 16)
				toHex += "";
			toHex += (Integer.toHexString(loc).toUpperCase());
			if (AppLogs.stopRequested != 0)
				break;
		}
		return toHex;
	}


	/**
	 * Convert a string of hex digits to an array of values.
	 * Typically used to revert the formatted string from
	 * {@link #toHexUpper(byte[])} back to its original
	 * integer values.
	 * 
	 * @param hexDigits a string of hex digits
	 * @return array of byte values, or null if there are none
	 */
	public static byte[] hexToBytes(String hexDigits) {

		Vector vector = new Vector();
		for (int i = 0; i < hexDigits.length();) {
			boolean isOdd = hexDigits.substring(i, i + 1).equals("");
			int chars = 2;
			if (isOdd)
				chars = 3;
			String substring = hexDigits.substring(i, i + chars);
			i += chars;
			int a = Integer.parseInt(substring, 16);
			Byte b = new Byte((byte) a);
			vector.add(b);
			if (AppLogs.stopRequested != 0)
				break;
		}

		if (vector.size() > 0) {
			byte[] b = new byte[vector.size()];
			for (int i = 0; i < vector.size(); i++) {
				Byte bb = (Byte) vector.elementAt(i);
				b[i] = bb;
				if (AppLogs.stopRequested != 0)
					break;
			}
			return b;
		}

		return null;

	}


	/**
	 * Parses a number and returns an exception value
	 * if parsing fails.
	 * 
	 * @param string a string representation of an integer
	 * @param ifError value returned if unparseable
	 * @return integer value
	 */
	public static int parseIntOr(String string, int ifError) {
		int number;
		try {
			number = Integer.parseInt(string);
		} catch (Exception e) {
			number = ifError;
		}
		return number;
	}


	public static String truncateToWidth(JComponent c, FontMetrics fm,
			String string, int width) {

		if (string == null || string.equals(""))
			return "";

		if (fm.stringWidth(string) > width)
			return truncateWithEllipsis(c, fm, string, width);

		return string;

	}


	public static String truncateWithEllipsis(JComponent c, FontMetrics fm,
			String string, int width) {

		final String kEllipsis = strings[0];
		width -= fm.stringWidth(kEllipsis);
		int nChars = 0;
		for (int nLen = string.length(), nWidth = 0;
				nChars < nLen; nChars++) {
			nWidth += fm.charWidth(string.charAt(nChars));
			if (AppLogs.stopRequested != 0)
				return string;
			if (nWidth > width)
				break;
		}

		return string.substring(0, nChars) + kEllipsis;

	}


}
