/*
 * A behavior with a name and a label whose apply does nothing. It leaves any node as it was, and
 * isExclusive reports false.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

public class NullAction extends Behavior {

    public static final String TITLE = transformText(transformChars(""));
    
    public static final String DESCRIPTION = QResourceManager.getInstance()
                            .getString(transformText(transformChars("")));

    @Override
	public String getName() {
        return TITLE;
    }
    
    @Override
	public String getLabel() {
        return DESCRIPTION;
    }
	
    @Override
	public boolean isExclusive() {
        return false;
    }

	/**
	 * Empty on purpose: nodes are not changed at all.
	 */
	@Override
	public void apply(final Node node) {
    }

    /**
     * XORs each character with a five-character key chosen by position modulo 5, and interns the
     * string it builds.
     */
    private static String transformText(final char[] charArray) {
        int i = 0;
        final int length = charArray.length;
        while (i < length) {
            char c = charArray[i];
            switch (i % 5) {
                case 0: {
                    c ^= 'i';
                    break;
                }
                case 1: {
                    c ^= 'H';
                    break;
                }
                case 2: {
                    c ^= '\r';
                    break;
                }
                case 3: {
                    c ^= '[';
                    break;
                }
                default: {
                    c ^= 'M';
                    break;
                }
            }
            charArray[i] = c;
            ++i;
        }
        return new String(charArray).intern();
    }
	
	/**
	 * A one-character string has its only character XORed with the key's last character before
	 * decoding.
	 */
	private static char[] transformChars(final String s) {
        final char[] a = s.toCharArray();
        if (a.length == 1) {
            final char[] array = a;
            final int n = 0;
            array[n] ^= 'M';
        }
        return a;
    }
}
