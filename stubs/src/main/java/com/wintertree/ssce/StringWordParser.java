// Stands in for com.wintertree.ssce.StringWordParser (the Wintertree spelling engine, not served by any
// registry): walks the words of a text. A word starts with a letter or digit and goes on over letters,
// digits, and apostrophes, periods and (when hyphenated words are kept whole) hyphens that stand between
// them; an apostrophe after a final s (plural possessive) ends the word.
package com.wintertree.ssce;

import com.wintertree.util.UniCharacter;

public class StringWordParser {

    private final String text;
    private final boolean hyphenatedWordsWhole;
    private int cursor;
    private int end;

    /**
     * @param text the text to walk
     * @param hyphenatedWordsWhole true to take "well-known" as one word, false for two
     */
    public StringWordParser(String text, boolean hyphenatedWordsWhole) {
        this.text = text == null ? "" : text;
        this.hyphenatedWordsWhole = hyphenatedWordsWhole;
        find(0);
    }

    /** Finds the first word at or after from. */
    private void find(int from) {
        int start = from;
        while (start < text.length() && !UniCharacter.isLetterOrDigit(text.charAt(start))) {
            start++;
        }
        int stop = start;
        while (stop < text.length()) {
            char c = text.charAt(stop);
            if (UniCharacter.isLetterOrDigit(c)) {
                stop++;
            } else if (isJoiner(c) && stop + 1 < text.length() && UniCharacter.isLetterOrDigit(text.charAt(stop + 1))) {
                stop++;
            } else if (UniCharacter.isApostrophe(c) && stop > start
                    && Character.toLowerCase(text.charAt(stop - 1)) == 's') {
                stop++;
                break;
            } else {
                break;
            }
        }
        cursor = start;
        end = stop;
    }

    private boolean isJoiner(char c) {
        return UniCharacter.isApostrophe(c) || c == '.' || (hyphenatedWordsWhole && c == '-');
    }

    public boolean hasMoreElements() {
        return cursor < text.length();
    }

    /** The word at the cursor. */
    public String getWord() {
        return text.substring(cursor, end);
    }

    /** The offset of the current word in the text. */
    public int getCursor() {
        return cursor;
    }

    /** Moves to the next word. */
    public void nextWord() {
        find(end);
    }
}
