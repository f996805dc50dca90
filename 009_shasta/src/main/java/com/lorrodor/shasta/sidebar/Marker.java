/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package com.lorrodor.shasta.sidebar;

class Marker
{
}
