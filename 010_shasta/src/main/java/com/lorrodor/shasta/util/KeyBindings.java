/*
 * Holds a static table from lookup names to Swing key stroke strings, built once when the class
 * loads. The static block decodes parallel arrays of names and patterns, then formats every
 * pattern with one argument chosen by platform. getKeyStroke parses the stored string with
 * KeyStroke.getKeyStroke, and getString returns it as stored, or null for an unknown name.
 */
package com.lorrodor.shasta.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Set;

import javax.swing.KeyStroke;

public class KeyBindings {

    private static HashMap bindings = new HashMap();

    static {
        HashMap map = bindings;

        // masked lookup keys and their key stroke patterns, in insertion order
        String[] names = {
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        String[] strokes = {
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };

        // Names and strokes are paired by index, so both arrays must stay the same length. A
        // repeated name keeps the last pattern.
        for (int i = 0; i < names.length; i++) {
            map.put(unscrambleToString(scrambleChars(names[i])),
                    unscrambleToString(scrambleChars(strokes[i])));
        }

        // argument substituted into every pattern, chosen per platform
        Object[] args = new Object[1];

        if (QSystemUtilities.isMac()) {
            args[0] = unscrambleToString(scrambleChars(""));
        }
        else {
            args[0] = unscrambleToString(scrambleChars(""));
        }

        // Replacing the value of an existing key does not change the map's structure, so updating
        // inside this keySet loop does not throw ConcurrentModificationException. MessageFormat
        // puts args[0] wherever a pattern contains {0}.
        for (String key : (Set<String>) bindings.keySet()) {
            bindings.put(key, MessageFormat.format((String) bindings.get(key), args));
        }
    }

    public static KeyStroke getKeyStroke(String key) {
        return KeyStroke.getKeyStroke(getString(key));
    }

    public static String getString(String key) {
        return (String) bindings.get(key);
    }

    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();

        // Only one-character strings get this extra XOR. Longer strings pass through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 49;
        }

        return chars;
    }

    private static String unscrambleToString(char[] chars) {
        // Each character is XORed with a key chosen by its position modulo 5. Together with
        // scrambleChars, a one-character input is XORed with 49 and then 120, a net XOR of 73.
        for (int i = 0, e = chars.length, y; i < e; i++) {
            char ic = chars[i];
            switch (i % 5) {
                default:
                    y = 49;
                    break;
                case 3:
                    y = 17;
                    break;
                case 2:
                    y = 51;
                    break;
                case 1:
                    y = 41;
                    break;
                case 0:
                    y = 120;
                    break;
            }
            chars[i] = (char)(ic ^ y);
        }

        return new String(chars).intern();
    }
}
