/*
 * Declares an empty package-private class with no members at all.
 */
package com.lorrodor.shasta.ui4;

class Marker {
}
