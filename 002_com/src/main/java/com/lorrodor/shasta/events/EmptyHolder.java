/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.lorrodor.shasta.events;

class EmptyHolder {
}
