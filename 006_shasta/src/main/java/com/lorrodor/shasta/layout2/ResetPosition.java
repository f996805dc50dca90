/*
 * Moves a node back to the origin by setting its start offset and span to 0. This happens for any
 * Node type, with no conditions. The behavior is not a collection, not conditional and not
 * exclusive.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

public class ResetPosition extends Behavior {

    public static final String TITLE = transformText(transformChars(""));
    
    public static final String DESCRIPTION = QResourceManager.getInstance()
                            .getString(transformText(transformChars("")));
    
    @Override
    public String getName() {
        return ResetPosition.TITLE;
    }
    
    @Override
    public String getLabel() {
        return ResetPosition.DESCRIPTION;
    }
    
    @Override
    public boolean isCollection() {
        return false;
    }
    
    @Override
	public boolean isConditional() {
        return false;
    }

    @Override
	public boolean isExclusive() {
		return false;
	}
	
    @Override
    public void apply(final Node node) {
		// The start is cleared before the span, and neither value depends on the node's old state,
		// so running it again gives the same result.
		node.setStartOffset(0);
		node.setSpan(0);
    }
	
	
	/**
	 * XORs each character in place with a five-character key indexed by position modulo 5 and
	 * returns the interned string.
	 */
	private static String transformText(final char[] charArray) {
        int i = 0;
        final int length = charArray.length;
        while (i < length) {
            char c = charArray[i];
            switch (i % 5) {
                case 0: {
                    c ^= 'g';
                    break;
                }
                case 1: {
                    c ^= '_';
                    break;
                }
                case 2: {
                    c ^= '\f';
                    break;
                }
                case 3: {
                    c ^= 'P';
                    break;
                }
                default: {
                    c ^= '[';
                    break;
                }
            }
            charArray[i] = c;
            ++i;
        }
        return new String(charArray).intern();
    }
	
	/**
	 * If the string has exactly one character, that character is XORed with the key's last
	 * character.
	 */
	private static char[] transformChars(final String s) {
        final char[] a = s.toCharArray();
        if (a.length == 1) {
            final char[] array = a;
            final int n = 0;
            array[n] ^= '[';
        }
        return a;
    }	
}
