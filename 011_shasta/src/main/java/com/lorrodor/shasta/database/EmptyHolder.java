/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package com.lorrodor.shasta.database;

class EmptyHolder {
}
