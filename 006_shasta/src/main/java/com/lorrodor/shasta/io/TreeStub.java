/*
 * Declares an empty package-private class with no members.
 */
package com.lorrodor.shasta.io;

class TreeStub {
}
