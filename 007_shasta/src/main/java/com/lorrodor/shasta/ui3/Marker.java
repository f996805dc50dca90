/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lorrodor.shasta.ui3;

class Marker
{
}
