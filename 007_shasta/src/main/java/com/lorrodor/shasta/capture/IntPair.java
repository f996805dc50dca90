/*
 * Holds two int values set at construction; no method changes them afterwards.
 */
package com.lorrodor.shasta.capture;

/**
 * A pair of int values.
 */

final class IntPair {
	private int first;
	private int second;

	public IntPair(final int first, final int second) {
		this.first = first;
		this.second = second;
	}

	public int getFirst() {
		return first;
	}

	public int getSecond() {
		return second;
	}
}
