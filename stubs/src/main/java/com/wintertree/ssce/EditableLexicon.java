// Stands in for com.wintertree.ssce.EditableLexicon (the Wintertree spelling engine, not served by any
// registry): a lexicon whose words can be added and deleted.
package com.wintertree.ssce;

public interface EditableLexicon extends Lexicon {

    /** Adds the word as spelled right. */
    void addWord(String word) throws Exception;

    /** Adds the word with its action and the other word a change puts in its place. */
    void addWord(String word, int action, String otherWord) throws Exception;

    void deleteWord(String word) throws Exception;
}
