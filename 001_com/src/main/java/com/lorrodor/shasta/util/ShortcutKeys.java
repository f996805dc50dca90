/*
 * Builds a fixed table from shortcut names to Swing key strokes during class initialization, then
 * serves lookups from it. Each name and each key-stroke pattern goes through toChars and then
 * decode. parseKeyStroke then puts the platform's modifier name into the pattern's first
 * placeholder before KeyStroke parses it. The static block must fill modifierNames before the
 * first put, because parseKeyStroke reads that array. After the static block the class itself
 * never changes the map.
 */
package com.lorrodor.shasta.util;


import com.lorrodor.yodeler.util.QSystemUtilities;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.KeyStroke;

public final class ShortcutKeys
{
    /**
     * key strokes for short cuts:  NameOfShortcut -> key stroke
     */
    private static HashMap<String, KeyStroke> keyStrokes;

    /**
     * Holds exactly two entries, set once in the static block and read by index in parseKeyStroke.
     */
    private static final String[] modifierNames;


    /**
     * Returns null when no entry has this name. It also returns null when the name was put but its
     * pattern did not parse, since KeyStroke.getKeyStroke gives null for a badly formed string and
     * that null was stored.
     */
    public static KeyStroke lookupKeyStroke(String shortcutName)
    {
        return keyStrokes.get(shortcutName);
    }

    /**
     * Hands out the same map the lookups read, not a copy, so a change made by a caller is seen by
     * every later lookupKeyStroke.
     */
    public static HashMap<String, KeyStroke> getKeyStrokes()
    {
        return keyStrokes;
    }

    private static KeyStroke parseKeyStroke(String keyStrokeValue)
    {
        // substitute the platform's modifier name into the key stroke pattern
        Object[] arguments = new Object[1];
        if (QSystemUtilities.isMacSystem())
        {
            arguments[0] = modifierNames[0];
        }
        else // other systems
        {
            arguments[0] = modifierNames[1];
        }
        // A pattern with unbalanced braces makes MessageFormat throw, which fails class
        // initialization when it happens inside the static block.
        return KeyStroke.getKeyStroke(MessageFormat.format(keyStrokeValue, arguments));
    }

    // first step of string decoding: a one-character string has its character XORed with 0x10
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        // Empty and longer strings pass through unchanged. For example, a one-character 'A' (0x41)
        // becomes 'Q' (0x51).
        if (chars.length == 1)
        {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // second step of string decoding: XOR with a repeating five-value key
    private static String decode(char[] chars)
    {
        // The key depends only on the index modulo 5, so index 7 uses key 120 (7 % 5 = 2). Because
        // XOR undoes itself, running the loop again restores the input. The caller's array is
        // changed in place.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns one shared instance for each distinct decoded text.
        return new String(chars).intern();
    }

    static
    {
        // The modifier names used for menu short cuts: the first for Mac systems,
        // the second for all other systems.
        modifierNames = new String[]
                {
                        decode(toChars("")),
                        decode(toChars(""))
                };
        // Created after modifierNames, so every parseKeyStroke call below finds both modifier
        // names in place.
        keyStrokes = new HashMap<String, KeyStroke>();
        // Each of the 52 puts decodes a name and a pattern. If two names decode alike, HashMap
        // keeps only the later stroke, so the map can end up with fewer than 52 entries.
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
        keyStrokes.put(decode(toChars("")), parseKeyStroke(decode(toChars(""))));
    }
}
