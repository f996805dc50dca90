package com.lorrodor.shasta.translation;

/**
 * Receives the search and replace requests of the translation dialog.
 */
public interface SearchTarget {
    void find(String searchString, boolean isCaseSensitive);

    void replace(String findText, String replaceText, boolean isCaseSensitive);
}
