/*
 * Holds a static table from binding names to keystroke descriptions and resolves names to Swing
 * KeyStroke objects. The static block makes 49 put calls with decoded name and value strings. It
 * picks one modifier text according to PlatformUtils.isMac and runs every value through
 * MessageFormat with that text as argument {0}. The class initializer completes before
 * getKeyStroke or getBinding can run, so lookups only ever read the finished map.
 */
package com.lorrodor.shasta.util;

import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.KeyStroke;

public class KeyBindings {
    /**
     * Raw map from String to String; a name put twice keeps only the later value.
     */
    private static HashMap bindings = new HashMap();
    /**
     * Returns null for an unknown name, since KeyStroke.getKeyStroke yields null for a null or
     * badly formed description.
     */
    public static KeyStroke getKeyStroke(String keyBinding) {
        return KeyStroke.getKeyStroke(getBinding(keyBinding));
    }
    public static String getBinding(String input) {
        // null when the name has no entry; a returned text already carries the platform modifier.
        String binding = (String) bindings.get(input);
        return binding;
    }
    static {
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        bindings.put(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
        // MessageFormat takes an argument array, and its single slot fills the {0} placeholder in
        // each value.
        Object[] messageParams = new Object[1];
        // Exactly one of the two modifier texts is used, chosen once at class load.
        if (PlatformUtils.isMac()) {
            messageParams[0] = xorDecode(toXorChars(""));
        } else {
            messageParams[0] = xorDecode(toXorChars(""));
        }
        // fill the platform-specific modifier into every binding
        java.util.Iterator keys = bindings.keySet().iterator();
        while (keys.hasNext()) {
            final String key = (String) keys.next();
            // Replacing the value of an existing key is not a structural change, so updating the
            // map while iterating its key set does not throw. Worked example: with argument m, a
            // value pattern "{0} K" becomes "m K". MessageFormat treats single quotes as escapes,
            // so a lone apostrophe in a value is dropped.
            bindings.put(key, java.text.MessageFormat.format(((String) bindings.get(key)), messageParams));
        }
    }
    // first step of the string decoding: single-character strings get an extra xor
    private static char[] toXorChars(String s){
        char[] c = s.toCharArray();
        // Example: a one-character string is xored with 13 here and with 34 in xorDecode, a
        // combined xor of 47.
        if(c.length == 1) c[0] = (char)((int)c[0] ^ 13);
        return c;
    }
    // xors each character with a five-value repeating key
    private static String xorDecode(char[] c){
        for(int i=0, z=c.length; i<z; i++){
            int keypos = i % 5;
            // A six-character string uses keys 34, 23, 102, 39 and 13, then 34 again at index 5.
            int keyval = keypos == 0 ? 34 : keypos == 1 ? 23 : keypos == 2 ? 102 : keypos == 3 ? 39 : 13;
            c[i] = (char)((int)c[i] ^ keyval);
        }
        // Interned so that equal decoded names share one String instance as map keys.
        return new String(c).intern();
    }
}
