/*
 * Keeps the movie-duration span logic of ReferenceSync but has its own title and label. It also
 * reports itself as exclusive.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Exclusive variant of {@link ReferenceSync}.
 */
public class ReferenceSyncStrict extends ReferenceSync {
    
	
    /**
     * A separate field from the inherited TITLE; getName returns this one, so the subclass shows
     * its own name.
     */
    public static final String TITLE2 = transformText(transformChars(""));

    
    public static final String DESCRIPTION2 = QResourceManager.getInstance()
                            .getString(transformText(transformChars("")));

    
    @Override
	public String getName() {
        return TITLE2;
    }
    
    @Override
	public String getLabel() {
        return DESCRIPTION2;
    }

    /**
     * The only change in behaviour from the parent: apply is inherited unchanged, and only the
     * exclusive flag flips to true.
     */
    @Override
	public boolean isExclusive() {
        return true;
    }

	/**
	 * Same scheme as the parent's private helper, with a different five-character key: XOR by
	 * position modulo 5, then intern.
	 */
	private static String transformText(final char[] charArray) {
        int i = 0;
        final int length = charArray.length;
        while (i < length) {
            char c = charArray[i];
            switch (i % 5) {
                case 0: {
                    c ^= '3';
                    break;
                }
                case 1: {
                    c ^= '#';
                    break;
                }
                case 2: {
                    c ^= 'e';
                    break;
                }
                case 3: {
                    c ^= 'X';
                    break;
                }
                default: {
                    c ^= '>';
                    break;
                }
            }
            charArray[i] = c;
            ++i;
        }
        return new String(charArray).intern();
    }
	
	/**
	 * A single-character input is first XORed with the key's last character.
	 */
	private static char[] transformChars(final String s) {
        final char[] a = s.toCharArray();
        if (a.length == 1) {
            final char[] array = a;
            final int n = 0;
            array[n] ^= '>';
        }
        return a;
    }
	
	
}
