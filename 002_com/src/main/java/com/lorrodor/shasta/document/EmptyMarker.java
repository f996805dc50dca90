/*
 * Package-private class with no fields or behaviour beyond its package-private no-argument
 * constructor.
 */
package com.lorrodor.shasta.document;

class EmptyMarker {
  EmptyMarker() {}
}
