// Stands in for com.wintertree.util.UniCharacter (the character classes of the Wintertree spelling
// engine, not served by any registry): which characters belong to words.
package com.wintertree.util;

public class UniCharacter {

    public static boolean isLetterOrDigit(char c) {
        return Character.isLetterOrDigit(c);
    }

    /** The apostrophe and the characters typed for it (right single quote, modifier apostrophe). */
    public static boolean isApostrophe(char c) {
        return c == '\'' || c == '\u2019' || c == '\u02bc';
    }
}
