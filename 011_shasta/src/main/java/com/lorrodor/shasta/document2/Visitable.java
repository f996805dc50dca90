/*
 * Declares a single operation for copying state from another Visitable.
 */
package com.lorrodor.shasta.document2;

public interface Visitable {
    void copyFrom(final Visitable visitable);
}
