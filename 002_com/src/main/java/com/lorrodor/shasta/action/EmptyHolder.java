/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.lorrodor.shasta.action;

class EmptyHolder {
}
