package com.lorrodor.shasta.archive2;

/**
 * How a file compares with what a document type can open.
 */
public enum Compatibility {
   COMPATIBLE,
   PAST_VERSION,
   FUTURE_VERSION,
   INCOMPATIBLE
}
