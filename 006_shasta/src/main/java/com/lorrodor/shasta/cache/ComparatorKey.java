package com.lorrodor.shasta.cache;

/**
 * Marker type for the package constructor of NameComparator.
 */

class ComparatorKey {
}
