// Stands in for com.wintertree.ssce.Lexicon (the Wintertree spelling engine, not served by any
// registry): a list of words, each with the action the spelling session takes when it meets the word.
package com.wintertree.ssce;

import java.util.Iterator;

public interface Lexicon {

    /** The word is spelled right. */
    int IGNORE_ACTION = 'i';
    /** The word is spelled wrong, whatever other lexicons say. */
    int EXCLUDE_ACTION = 'e';
    /** The word is replaced by its other word without asking. */
    int AUTO_CHANGE_ACTION = 'A';
    /** The word may be replaced by its other word, once the user agrees. */
    int CONDITIONAL_CHANGE_ACTION = 'c';

    /**
     * The action of the word, or -1 where the lexicon does not hold it. A lower-case entry also
     * matches the word capitalized or in capitals. The other word of a change goes into otherWord.
     */
    int findWord(String word, StringBuffer otherWord);

    /** The words held, as written in the lexicon. */
    Iterator<String> words();
}
