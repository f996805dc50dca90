/*
 * Empty class with no fields or methods.
 */
package com.lorrodor.shasta.document;

class Marker {
}
