package com.lorrodor.shasta.ui7;

/**
 * Where the import source dialog takes the pages from: the current
 * document, a new document, or an imported file.
 */
public enum ImportMode
{
    CURRENT,
    NEW,
    IMPORT
}
