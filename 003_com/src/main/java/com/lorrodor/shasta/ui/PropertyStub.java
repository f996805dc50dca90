/*
 * An empty package-private class with only a package-private no-argument constructor.
 */
package com.lorrodor.shasta.ui;

class PropertyStub
{
    PropertyStub() {
        }
}
