// Stands in for com.wintertree.ssce.SpellingSession (the Wintertree spelling engine, not served by any
// registry): checks words against its lexicons (the temporary one, the user's, then the main ones;
// the first that holds a word decides) and suggests words from them.
package com.wintertree.ssce;

import com.wintertree.util.UniCharacter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpellingSession {

    /** The version of this stand-in engine. */
    public static final String VERSION = "1.0 (stand-in)";

    // Options
    public static final int IGNORE_ALL_CAPS_WORD_OPT = 0x2;
    public static final int IGNORE_MIXED_DIGITS_OPT = 0x10;
    public static final int SPLIT_HYPHENATED_WORDS_OPT = 0x1000;
    public static final int STRIP_POSSESSIVES_OPT = 0x4000;
    public static final int IGNORE_DOMAIN_NAMES_OPT = 0x10000;

    // Results of a check (bits)
    public static final int OK_RSLT = 0;
    public static final int AUTO_CHANGE_WORD_RSLT = 0x1;
    public static final int CONDITIONALLY_CHANGE_WORD_RSLT = 0x2;
    public static final int END_OF_TEXT_RSLT = 0x8;
    public static final int MISSPELLED_WORD_RSLT = 0x10;

    private int options = STRIP_POSSESSIVES_OPT;
    private final MemTextLexicon tempLexicon = new MemTextLexicon();
    private final List<FileTextLexicon> userLexicons = new ArrayList<FileTextLexicon>();
    private final List<Lexicon> mainLexicons = new ArrayList<Lexicon>();
    private int minSuggestDepth = 50;
    private final WordComparator comparator = new WordComparator();

    public static String version() {
        return VERSION;
    }

    /** The word less a final possessive "'s" or "'". */
    public static String stripPossessives(String word) {
        int n = word.length();
        if (n > 2 && UniCharacter.isApostrophe(word.charAt(n - 2)) && Character.toLowerCase(word.charAt(n - 1)) == 's') {
            return word.substring(0, n - 2);
        }
        if (n > 1 && UniCharacter.isApostrophe(word.charAt(n - 1))) {
            return word.substring(0, n - 1);
        }
        return word;
    }

    public boolean getOption(int option) {
        return (options & option) != 0;
    }

    public void setOption(int option, boolean value) {
        if (value) {
            options |= option;
        } else {
            options &= ~option;
        }
    }

    void setOptions(int options) {
        this.options = options;
    }

    /** The lexicon of words added for this session only (such as "ignore all"). */
    public MemTextLexicon getTempLexicon() {
        return tempLexicon;
    }

    /** The user's lexicons, or null where there are none. */
    public FileTextLexicon[] getUserLexicons() {
        return userLexicons.isEmpty() ? null : userLexicons.toArray(new FileTextLexicon[userLexicons.size()]);
    }

    void addUserLexicon(FileTextLexicon lexicon) {
        userLexicons.add(lexicon);
    }

    void addMainLexicon(Lexicon lexicon) {
        mainLexicons.add(lexicon);
    }

    public int getMinSuggestDepth() {
        return minSuggestDepth;
    }

    void setMinSuggestDepth(int depth) {
        minSuggestDepth = depth;
    }

    public WordComparator getComparator() {
        return comparator;
    }

    private List<Lexicon> lexicons() {
        List<Lexicon> all = new ArrayList<Lexicon>();
        all.add(tempLexicon);
        all.addAll(userLexicons);
        all.addAll(mainLexicons);
        return all;
    }

    public int check(String word) {
        return check(word, new StringBuffer());
    }

    /**
     * Checks one word: OK_RSLT, MISSPELLED_WORD_RSLT, or a change result with the word to put in its
     * place in otherWord.
     */
    public int check(String word, StringBuffer otherWord) {
        otherWord.setLength(0);
        if (word == null || word.length() == 0) {
            return OK_RSLT;
        }
        if (getOption(IGNORE_DOMAIN_NAMES_OPT) && isDomainName(word)) {
            return OK_RSLT;
        }
        if (getOption(IGNORE_ALL_CAPS_WORD_OPT) && isAllCaps(word)) {
            return OK_RSLT;
        }
        boolean hasDigit = false;
        boolean hasLetter = false;
        for (int i = 0; i < word.length(); i++) {
            hasDigit |= Character.isDigit(word.charAt(i));
            hasLetter |= Character.isLetter(word.charAt(i));
        }
        if (!hasLetter || (hasDigit && getOption(IGNORE_MIXED_DIGITS_OPT))) {
            return OK_RSLT;
        }
        String lookup = getOption(STRIP_POSSESSIVES_OPT) ? stripPossessives(word) : word;
        for (Lexicon lexicon : lexicons()) {
            int action = lexicon.findWord(lookup, otherWord);
            if (action < 0) {
                continue;
            }
            switch (action) {
            case Lexicon.AUTO_CHANGE_ACTION:
                return AUTO_CHANGE_WORD_RSLT;
            case Lexicon.CONDITIONAL_CHANGE_ACTION:
                return CONDITIONALLY_CHANGE_WORD_RSLT;
            case Lexicon.EXCLUDE_ACTION:
                return MISSPELLED_WORD_RSLT;
            default:
                return OK_RSLT;
            }
        }
        if (word.indexOf('-') > 0) {
            // a hyphenated word is spelled right where each of its parts is
            for (String part : word.split("-")) {
                if (check(part, otherWord) != OK_RSLT) {
                    otherWord.setLength(0);
                    return MISSPELLED_WORD_RSLT;
                }
            }
            return OK_RSLT;
        }
        return MISSPELLED_WORD_RSLT;
    }

    /**
     * Checks the words of the parser from its current word on, moving past the words spelled right:
     * returns the result of the first word that is not, the parser on it, or END_OF_TEXT_RSLT.
     */
    public int check(StringWordParser parser, StringBuffer otherWord) {
        while (parser.hasMoreElements()) {
            int result = check(parser.getWord(), otherWord);
            if (result != OK_RSLT) {
                return result;
            }
            parser.nextWord();
        }
        return END_OF_TEXT_RSLT;
    }

    /**
     * Adds to the set the words of the lexicons most like the word: a change entry's other word first,
     * then words within a number of edits that grows with depth (0 to 100).
     */
    public void suggest(String word, int depth, WordComparator comparator, SuggestionSet suggestions) {
        StringBuffer other = new StringBuffer();
        int action = check(word, other);
        if ((action == AUTO_CHANGE_WORD_RSLT || action == CONDITIONALLY_CHANGE_WORD_RSLT) && other.length() > 0) {
            suggestions.add(other.toString(), 101);
        }
        int maxEdits = 1 + Math.max(0, Math.min(100, depth)) / 34;
        boolean capped = word.length() > 0 && Character.isUpperCase(word.charAt(0));
        for (Lexicon lexicon : lexicons()) {
            for (Iterator<String> it = lexicon.words(); it.hasNext();) {
                String candidate = it.next();
                if (Math.abs(candidate.length() - word.length()) > maxEdits || candidate.equals(word)) {
                    continue;
                }
                if (comparator.distance(word, candidate) > maxEdits || check(candidate) != OK_RSLT) {
                    continue;
                }
                String shown = capped && candidate.length() > 0
                        ? Character.toUpperCase(candidate.charAt(0)) + candidate.substring(1) : candidate;
                suggestions.add(shown, comparator.compare(word, candidate));
            }
        }
    }

    private static boolean isAllCaps(String word) {
        boolean letter = false;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            if (Character.isLetter(c)) {
                letter = true;
                if (!Character.isUpperCase(c)) {
                    return false;
                }
            }
        }
        return letter;
    }

    /** A domain name: "example.com", "www.example.org" (a last part of two or more small letters). */
    private static boolean isDomainName(String word) {
        int dot = word.lastIndexOf('.');
        if (dot <= 0 || dot >= word.length() - 2) {
            return false;
        }
        for (int i = dot + 1; i < word.length(); i++) {
            char c = word.charAt(i);
            if (!Character.isLetter(c) || !Character.isLowerCase(c)) {
                return false;
            }
        }
        return true;
    }
}
