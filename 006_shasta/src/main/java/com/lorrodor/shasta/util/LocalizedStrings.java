/*
 * Builds a fixed table of keyed display strings once, when the class loads, and serves lookups
 * from it as plain text or as Swing key strokes. Each key and value is rebuilt by passing a
 * literal through toXorBuffer and then xorToString, which reverse a character mask. Every value is
 * then run through MessageFormat with one argument chosen by QSystemUtilities.isUnix(), so
 * platform-specific text can be placed into any value. After the static initializer finishes, the
 * table is only read.
 */
package com.lorrodor.shasta.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.KeyStroke;

public class LocalizedStrings
{
  /**
   * Raw map from key string to display string; values are cast back to String on every read.
   */
  private static HashMap strings;
    static
    {
        // Each entry passes both key and value through toXorBuffer and then xorToString, so the
        // readable text exists only after that round trip.
        strings = new HashMap();
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));
        strings.put(xorToString(toXorBuffer("")), xorToString(toXorBuffer("")));

        // Single argument array, used as {0} for every value in the loop below; which literal it
        // holds depends on QSystemUtilities.isUnix().
        Object[] mac_args = new Object[1];
        if (QSystemUtilities.isUnix())
            mac_args[0] = xorToString(toXorBuffer(""));
        else
            mac_args[0] = xorToString(toXorBuffer(""));
        // Replacing the value of a key that already exists does not change the map's structure, so
        // the key-set iterator keeps working while the loop writes. MessageFormat treats braces
        // and apostrophes as syntax, so a malformed value throws IllegalArgumentException while
        // the class initializes.
        for (Iterator i = strings.keySet().iterator(); i.hasNext(); )
        {
            Object next = i.next();
            strings.put(next, MessageFormat.
                        format((String) strings.get(next),
                               mac_args));
        }
    }
    public static KeyStroke getKeyStroke(String sKey)
    {
        // KeyStroke.getKeyStroke(String) parses text such as "control S" and returns null if the
        // looked-up text is null or badly formed.
        return (KeyStroke.getKeyStroke((String) strings.get(sKey)));
    }
    public static String getString(String sKey)
    {
        // Returns null when the key is not in the table.
        return ( (String) strings.get(sKey));
    }

    /* obfuscation   */
    private static char[] toXorBuffer(String s)
    {
        // toCharArray returns a new array, so the in-place edits in xorToString never touch the
        // caller's string.
        char sKey[] = s.toCharArray();
        // Only one-character strings get this extra mask. Combined with the 0x45 that xorToString
        // applies at index 0, the net change to that character is 0x77 ^ 0x45 = 0x32.
        if (sKey.length == 1)
		sKey[0] ^= 0x77;
        return sKey;
    }

    private static String xorToString(char s[])
    {
        int ci = 0;
	for (int i = 0, l = s.length; i < l; i++) {
		ci = s[i];
		// The mask repeats every five characters. For example, index 7 gives 7 % 5 = 2, so 0x1E is
		// used, and indices 4 and 9 fall to the default 0x77. XOR with these small constants keeps
		// every value within char range.
		switch (i % 5) {
		case 0:
			ci ^= 0x45;
			break;
		case 1:
			ci ^= 0x01;
			break;
		case 2:
			ci ^= 0x1E;
			break;
		case 3:
			ci ^= 0x54;
			break;
		default:
			ci ^= 0x77;
		}
		s[i] = (char) ci;
	}
	// Interning makes equal results share a single String instance.
	return new String(s).intern();
    }
}
