package com.lorrodor.shasta.archive;

/**
 * Empty marker class.
 */
class EmptyMarker {
}
