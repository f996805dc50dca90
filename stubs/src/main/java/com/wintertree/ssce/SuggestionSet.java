// Stands in for com.wintertree.ssce.SuggestionSet (the Wintertree spelling engine, not served by any
// registry): the best suggestions for a misspelled word, at most a given number, best first.
package com.wintertree.ssce;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class SuggestionSet {

    private final int maxSuggestions;
    private final List<String> words = new ArrayList<String>();
    private final List<Integer> scores = new ArrayList<Integer>();

    public SuggestionSet(int maxSuggestions) {
        this.maxSuggestions = maxSuggestions;
    }

    /** Adds a word with its score (higher is better); a word already there keeps its better score. */
    public void add(String word, int score) {
        int at = words.indexOf(word);
        if (at >= 0) {
            if (scores.get(at).intValue() >= score) {
                return;
            }
            words.remove(at);
            scores.remove(at);
        }
        int pos = 0;
        while (pos < scores.size() && scores.get(pos).intValue() >= score) {
            pos++;
        }
        if (pos >= maxSuggestions) {
            return;
        }
        words.add(pos, word);
        scores.add(pos, Integer.valueOf(score));
        if (words.size() > maxSuggestions) {
            words.remove(words.size() - 1);
            scores.remove(scores.size() - 1);
        }
    }

    /** The suggested words, best first. */
    public Enumeration<String> words() {
        return Collections.enumeration(new ArrayList<String>(words));
    }
}
