/*
 * For an embedded movie element that has movie data, sets the node's span to the movie's duration.
 * Any other node goes to the inherited apply. It reports itself as neither a collection nor
 * exclusive.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.model.EmbeddedMovieElement;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

public class ReferenceSync extends Behavior {
    
	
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
	public boolean isCollection() {
        return false;
    }

    @Override
	public boolean isExclusive() {
        return false;
    }

	@Override
	public void apply(final Node node) {
		// An element without movie data keeps its current span.
		if (node instanceof EmbeddedMovieElement) {
			EmbeddedMovieElement ee = (EmbeddedMovieElement)node;
			if (ee.getMovieData() != null) {
				ee.setSpan(ee.getMovieData().getDuration());
			}
			// For a movie element, control returns here unless skipRemaining is set, so the
			// inherited apply is not reached.
			if (!skipRemaining) {
				return;
			}
		}
		// Reached for every node that is not an embedded movie element.
		super.apply(node);
    }

    /**
     * XORs each character with a key that repeats every five positions, and interns the result.
     */
    private static String transformText(final char[] charArray) {
        int i = 0;
        final int length = charArray.length;
        while (i < length) {
            char c = charArray[i];
            switch (i % 5) {
                case 0: {
                    c ^= 's';
                    break;
                }
                case 1: {
                    c ^= '-';
                    break;
                }
                case 2: {
                    c ^= '^';
                    break;
                }
                case 3: {
                    c ^= '\u001c';
                    break;
                }
                default: {
                    c ^= 'r';
                    break;
                }
            }
            charArray[i] = c;
            ++i;
        }
        return new String(charArray).intern();
    }
	
	private static char[] transformChars(final String s) {
        final char[] a = s.toCharArray();
        if (a.length == 1) {
            final char[] array = a;
            final int n = 0;
            array[n] ^= 'r';
        }
        return a;
    }
	
	
}
