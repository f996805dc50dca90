package com.lorrodor.shasta.export;

/**
 * Empty marker class.
 */
class TagMarker {
}
