/*
 * Builds, once at class load, a static map from action names to Swing KeyStrokes. Each stroke spec
 * is a MessageFormat pattern whose argument 0 is one of two strings, picked by
 * QSystemUtilities.isMac. Every name and pattern passes through encode and then decode before use.
 * Callers read single entries with getKeyStroke, or the whole live map with getKeyStrokes.
 */
package com.lorrodor.shasta.util;

import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.KeyStroke;

public final class KeyStrokes {
	
	/**
	 * KeyStroke.getKeyStroke(String) returns null for a spec it cannot parse, so a bad pattern
	 * maps its action to null instead of failing class loading; MessageFormat also treats single
	 * quotes as escapes.
	 */
	private static KeyStroke createKeyStroke(String string) {
		String[] stringArray = {QSystemUtilities.isMac() ? 
				strings[1] : strings[0]};
		return KeyStroke.getKeyStroke(MessageFormat.format(string, stringArray));
	}
	
	public static KeyStroke getKeyStroke(String action) {
		// Returns null both for an unknown action and for an action whose spec did not parse.
		return keyStrokes.get(action);
	}

	public static HashMap<String, KeyStroke> getKeyStrokes() {
		// Hands out the map itself, so changes made by any caller are seen by every later lookup.
		return keyStrokes;
	}

	private static HashMap<String, KeyStroke> keyStrokes;
	
	/**
	 * Static initializers run in textual order, so this array must stay above the static block;
	 * moved below it, strings would still be null when createKeyStroke reads it, and class loading
	 * would fail.
	 */
	private static final String[] strings = 
	{
		decode(encode("")),
		decode(encode(""))
	};

	static {
		// HashMap.put replaces an earlier value for an equal key, so when two lines produce the
		// same name, the later line wins.
		keyStrokes = new HashMap<String, KeyStroke>();
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
		keyStrokes.put(decode(encode("")), createKeyStroke(decode(encode(""))));
	}
	
	/**
	 * Only a one-character string is changed, its char XORed with 0x46; other lengths, empty
	 * included, come back as the unchanged array from toCharArray.
	 */
	private static char[] encode(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x46;
		return chars;
	}
	
	/**
	 * Works in place, because result aliases chars and the caller's array is overwritten. The key
	 * cycles every five characters, e.g. index 7 gives 7 % 5 = 2 and key 0x52. For a one-character
	 * input, index 0 is XORed twice: with 0x46 in encode and with 0x36 here.
	 */
	private static String decode(char[] chars) {
		char[] result = chars;
		for (int ii = 0, length = chars.length; ii < length; ii += 1) {
		    result[ii] = (char) (
		    		(int) result[ii] ^ 
		    		(
		    				ii % 5 == 0 ? 0x36 : 
		    				ii % 5 == 1 ? 0x32 : 
		    				ii % 5 == 2 ? 0x52 : 
		    				ii % 5 == 3 ? 0x79 : 
		    				ii % 5 == 4 ? 0x46 : 
		    				0
			));
		}
		return new String(result).intern();
	}	

}
