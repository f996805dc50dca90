/*
 * Compares two byte arrays length first, then byte by byte, stopping at the first mismatch; a null
 * argument throws NullPointerException.
 */
package com.lorrodor.shasta.util;

public final class ByteArrays {
	
	public static boolean arraysEqual(byte[] a1, byte[] a2) {
		if (a1.length != a2.length) {
			return false;
		}
		for (int ii = 0; ii < a1.length; ii += 1) {
			if (a1[ii] != a2[ii]) {
				return false;
			}
		}
		return true;
	}

}
