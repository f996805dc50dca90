package com.lorrodor.shasta.document;

/**
 * How a document file's format version compares with the application's.
 */
public enum Compatibility {
    COMPATIBLE,
    PAST_VERSION,
    FUTURE_VERSION,
    INCOMPATIBLE
}
