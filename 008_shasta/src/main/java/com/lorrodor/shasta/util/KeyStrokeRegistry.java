/*
 * Builds, once at class load, a static table from string ids to Swing key strokes and answers
 * lookups from it. Each id and each pattern is passed through toXorChars and then fromXorChars.
 * Each pattern then goes to buildKeyStroke, which fills its {0} placeholder with one of two
 * strings chosen by QSystemUtilities.isMac() and parses the result with KeyStroke.getKeyStroke.
 * The static block assigns strings before any buildKeyStroke call, and afterwards lookup and
 * getShortcuts share one map.
 */
package com.lorrodor.shasta.util;

import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.KeyStroke;

/**
 * This class defines the key shortcuts for use in the application, looked up
 * by id. Each pattern is formatted with a platform-dependent argument before
 * it is parsed into a key stroke.
 */
public class KeyStrokeRegistry {

    static {
        // Must come before the put calls, because buildKeyStroke reads strings; if it ran later,
        // the first call would read a null array and class initialization would fail.
        strings = new String[] { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
        shortcuts = new HashMap<>();
        HashMap<String, KeyStroke> map = KeyStrokeRegistry.shortcuts;
        // When two ids decode to the same text, the later put replaces the earlier entry.
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
        map.put(fromXorChars(toXorChars("")), buildKeyStroke(fromXorChars(toXorChars(""))));
    }

    /**
     * Returns null when id was never registered, and also when its pattern could not be parsed
     * into a key stroke.
     */
    public static KeyStroke lookup(String id) {
        return (KeyStroke)shortcuts.get(id);
    }
    /**
     * Returns the registry's own map rather than a copy, so changes made through it are seen by
     * later lookup calls.
     */
    public static HashMap<String, KeyStroke> getShortcuts() {
        return shortcuts;
    }

    // Decoding of the string constants: a single-character XOR step followed by a 5-key XOR cycle.
    private static char[] toXorChars(String aString) {
             char[] _buffer = aString.toCharArray();
                         // Only a one-character string is changed here; empty and longer strings
                         // reach fromXorChars unchanged. For a single character the two steps
                         // combine, XOR 87 here and XOR 35 at index 0, into a net XOR with 87 ^ 35
                         // = 116.
                         if (_buffer.length == 1) {
                                 _buffer[ 0 ] = (char)( ( _buffer[ 0 ] ^ 87 ) );
                             }
                     return _buffer;
         }
        private static String fromXorChars(char[] aChars) {
                 // Rewrites aChars in place, keyed by position: index c uses key c % 5, so indexes
                 // 0, 5 and 10 use 35, and index 7 (7 % 5 = 2) uses 113.
                 int c = 0;
                 for (; c < aChars.length; c++) {
                         switch (c % 5) {
                                         case (0):
                                                 aChars[ c ] = (char)( ( aChars[ c ] ^ 35 ) );
                                                 break;
                                         case (1):
                                                 aChars[ c ] = (char)( ( aChars[ c ] ^ 104 ) );
                                                 break;
                                         case (2):
                                                 aChars[ c ] = (char)( ( aChars[ c ] ^ 113 ) );
                                                 break;
                                         case (3):
                                                 aChars[ c ] = (char)( ( aChars[ c ] ^ 108 ) );
                                                 break;
                                         case (4):
                                                 aChars[ c ] = (char)( ( aChars[ c ] ^ 87 ) );
                                                 break;
                                     }
                                }
                         // Interning lets equal decoded ids share one String instance with any
                         // other interned string of the same text.
                         return new String( aChars ).intern();
             }



    /**
     * MessageFormat treats quotes and braces as syntax, so a pattern containing them is altered or
     * rejected before KeyStroke.getKeyStroke parses it.
     */
    private static KeyStroke buildKeyStroke(String keys) {
        return KeyStroke.getKeyStroke(MessageFormat.format(keys, new Object[]{QSystemUtilities.isMac() ? strings[0] : strings[1]}));
    }
    private static HashMap<String, KeyStroke> shortcuts;
    /**
     * Index 0 is substituted when QSystemUtilities.isMac() is true, index 1 otherwise.
     */
    private static final String[] strings;
}
