/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.lorrodor.shasta.capture;

class CapturePlaceholder {
}
