// Stands in for com.wintertree.ssce.MemTextLexicon (the Wintertree spelling engine, not served by any
// registry): a lexicon held in memory, such as the session's temporary list of words to ignore.
package com.wintertree.ssce;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemTextLexicon implements EditableLexicon {

    /** Action and other word of an entry. */
    static final class Entry {
        final int action;
        final String otherWord;

        Entry(int action, String otherWord) {
            this.action = action;
            this.otherWord = otherWord;
        }
    }

    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();

    public synchronized int findWord(String word, StringBuffer otherWord) {
        Entry entry = entries.get(word);
        if (entry == null && word.length() > 0) {
            String lower = word.toLowerCase();
            boolean capped = word.equals(Character.toUpperCase(lower.charAt(0)) + lower.substring(1));
            boolean allCaps = word.equals(word.toUpperCase());
            if (capped || allCaps) {
                entry = entries.get(lower);
            }
            if (entry == null && allCaps) {
                entry = entries.get(Character.toUpperCase(lower.charAt(0)) + lower.substring(1));
            }
        }
        if (entry == null) {
            return -1;
        }
        if (otherWord != null && entry.otherWord != null) {
            otherWord.setLength(0);
            otherWord.append(entry.otherWord);
        }
        return entry.action;
    }

    public synchronized Iterator<String> words() {
        return new java.util.ArrayList<String>(entries.keySet()).iterator();
    }

    public void addWord(String word) throws Exception {
        addWord(word, IGNORE_ACTION, null);
    }

    public synchronized void addWord(String word, int action, String otherWord) throws Exception {
        entries.put(word, new Entry(action, otherWord));
    }

    public synchronized void deleteWord(String word) throws Exception {
        entries.remove(word);
    }

    synchronized Map<String, Entry> entries() {
        return entries;
    }
}
