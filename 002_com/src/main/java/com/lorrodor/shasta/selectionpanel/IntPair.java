/*
 * Mutable pair of public int fields; any value a constructor omits defaults to zero, so new
 * IntPair(5) holds 5 and 0.
 */
package com.lorrodor.shasta.selectionpanel;

public class IntPair {
    public int first;
    public int second;

    public IntPair() {
        first = 0;
        second = 0;
    }

    public IntPair(int first) {
        this.first = first;
        this.second = 0;
    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
