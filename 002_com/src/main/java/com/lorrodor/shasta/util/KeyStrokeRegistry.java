/*
 * Builds a static map from names to Swing KeyStroke objects once, when the class is first used.
 * Each name and each pattern is turned into text by toXorChars and then xorToString. The pattern
 * is then treated as a MessageFormat template and filled with one of the two modifier strings,
 * chosen by whether QSystemUtilities reports Linux. The result is parsed by
 * KeyStroke.getKeyStroke. Callers look strokes up by name or take the whole map.
 */
package com.lorrodor.shasta.util;

import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.KeyStroke;

public class KeyStrokeRegistry {
    // platform modifiers filled into the key stroke patterns
    private static final String[] strings = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
    };

    /**
     * Filled only by the static initializer below. It has no initializer of its own, so nothing
     * resets it after the block runs.
     */
    private static HashMap<String, KeyStroke> keyStrokes;

    /**
     * KeyStroke.getKeyStroke(String) returns null when the formatted text is not a valid key
     * stroke description, so such a name ends up mapped to null rather than failing.
     */
    private static KeyStroke createKeyStroke(String keyStroke)
    {
        KeyStroke result = null;

        // Index 1 is used on Linux and index 0 on every other platform.
        String id = QSystemUtilities.isLinux() ? strings[1] : strings[0];

        // MessageFormat treats single quotes in the pattern as quoting and throws
        // IllegalArgumentException on a malformed pattern. Here that exception would surface as a
        // class initialization failure.
        result = KeyStroke.getKeyStroke(MessageFormat.format(keyStroke, id));

        return result;

    }

    public static KeyStroke getKeyStroke(String accel)
    {
        // Returns null both for an unknown name and for a name whose pattern did not parse.
        return keyStrokes.get(accel);
    }

    /**
     * Hands out the live map itself, so a caller's changes are seen by every later getKeyStroke
     * call.
     */
    public static HashMap<String, KeyStroke> getKeyStrokes()
    {
        return keyStrokes;
    }

    /**
     * Static initializers run in textual order, so strings is already set when createKeyStroke
     * reads it from this block.
     */
    static
    {
        // HashMap.put replaces an earlier entry, so if two decoded names are equal, the later
        // line's stroke wins.
        KeyStrokeRegistry.keyStrokes = new HashMap<String, KeyStroke>();

        // Each entry decodes its name and its pattern the same way, first through toXorChars and
        // then through xorToString.
        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

        KeyStrokeRegistry.keyStrokes.put(xorToString(toXorChars("")),
                createKeyStroke(xorToString(toXorChars(""))));

    }

    /**
     * Rewrites the given array in place and returns an interned String of the result. The array is
     * never a caller's string, because toXorChars always passes in a fresh copy.
     */
    private static String xorToString(char[] chars)
    {
        //xor
        for (int i = 0, n = chars.length; i < n; i++)
        {
            // The pads repeat every five characters: 45, 20, 17, 95, 87. For example, index 7
            // gives 7 mod 5 = 2, so a pad of 17.
            int pad=0;
            switch (i % 5) {
                case 0: pad = 45; break;
                case 1: pad = 20; break;
                case 2: pad = 17; break;
                case 3: pad = 95; break;
                default: pad = 87; break;
            }
            // Both operands fit in 16 bits, so the cast back to char loses nothing. A pad below
            // 128 flips only the low seven bits.
            chars[i] = (char)(chars[i] ^ pad);
        }

        // Interning makes equal decoded strings share one instance.
        return (new String(chars).intern());
    }

    /**
     * Copies the string into a char array for xorToString. Only a one-character string gets an
     * extra XOR with 87 first. That single character, at index 0, is then also XORed with 45, a
     * net XOR with 87 ^ 45 = 122.
     */
    private static char[] toXorChars(String value)
    {
        // toCharArray returns a new array, so the later in-place XOR never touches the source
        // string.
        char[] chars = value.toCharArray();

        // Arrays of any other length are returned unchanged.
        if (chars.length == 1)
        {
            chars[0] = (char) ((int) chars[0] ^ 87);
        } 
        
        return (chars);

    }

}
