/*
 * Builds a fixed table of lookup strings once, when the class is first used. Each key and value
 * goes through prepareChars and then decodeChars before it is stored. Every value is then run
 * through MessageFormat with one argument, which is picked by QSystemUtilities.isUnix(), so a {0}
 * in any value becomes that platform's text. getString reads the finished table, and getKeyStroke
 * turns a looked-up value into a Swing KeyStroke.
 */
package com.lorrodor.shasta.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.KeyStroke;

public class LocalizedText {
	/**
	 * Raw map from String keys to String values. Only the static block writes to it; after that it
	 * is only read.
	 */
	private static HashMap strings;
	
	static {
	    strings = new HashMap();
		// Key and value are decoded separately. If two keys decode to the same text, the later put
		// replaces the earlier value.
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		strings.put(decodeChars(prepareChars("")),decodeChars(prepareChars("")));
		
		// The array has one element, so only {0} is filled in. MessageFormat also handles single
		// quotes and braces in each value, and a malformed pattern throws, which makes class
		// initialization fail.
		Object[] args = new Object[] {QSystemUtilities.isUnix() ? decodeChars(prepareChars("")) : decodeChars(prepareChars(""))};
		// Putting a new value under a key that already exists is not a structural change to a
		// HashMap, so updating values while iterating keySet does not throw
		// ConcurrentModificationException.
		for (Iterator i = strings.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			strings.put(key,MessageFormat.format((String) strings.get(key),args));
		}
		
	}
	
	/**
	 * KeyStroke.getKeyStroke returns null when its argument is null or badly formatted, so an
	 * unknown key or an unparsable value gives null here.
	 */
	public static KeyStroke getKeyStroke(String key) {
		return KeyStroke.getKeyStroke(getString(key));
	}
	
	/**
	 * Returns the value already formatted for the platform, or null for a key that is not in the
	 * table.
	 */
	public static String getString(String key) {
		return (String) strings.get(key);
	}
	
	// Strings are stored XOR-encoded; these two steps restore them.
	private static char[] prepareChars(String string) {
	  char[] chars = string.toCharArray();
	  // The extra XOR with 42 applies only to a one-character string; empty and longer arrays pass
	  // through unchanged.
	  if(chars.length == 1) chars[0] ^= 42;
	  return chars;
	}
	
	/**
	 * Cycles five XOR masks by index modulo 5, changing the array in place. For example, index 7
	 * gives 7 % 5 = 2, so that char is XORed with 50, and index 9 falls to default and is XORed
	 * with 42.
	 */
	private static String decodeChars(char[] chars) {
	  for (int i = 0, n = chars.length; i < n; i++) {
	    switch (i % 5) {
	      case 0: {
	        chars[i] ^= 27;
	        break;
	      }
	      case 1: {
	        chars[i] ^= 'B';
	        break;
	      }
	      case 2: {
	        chars[i] ^= 50;
	        break;
	      }
	      case 3: {
	        chars[i] ^= 127;
	        break;
	      }
	      default: {
	        chars[i] ^= 42;
	        break;
	      }
	    }
	  }
	  // Interning makes equal decoded texts share one String instance.
	  return new String(chars).intern();
	}

}
