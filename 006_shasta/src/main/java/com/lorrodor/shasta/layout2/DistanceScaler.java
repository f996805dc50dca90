/*
 * Sets a curve point's span from the straight-line distance to the next node in its group. The
 * distance is divided by a step taken from the host document's section type, and the result is
 * counted in units of 25. Other node types are left untouched.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Point;

public class DistanceScaler extends Behavior {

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
	public void apply(Node node) {
		if (node instanceof CurvePoint) {
			CurvePoint c = (CurvePoint)node;
			Document2 d = c.getHostPanel();
			if (c != null) {
                // The last point of a group has no next node, so its span is not changed.
                CurvePoint nc = c.getGroup().findNextNode(c);
                if (nc != null) {
					Point cp = c.getLocation();
					Point np = nc.getLocation();
					int dx = np.x - cp.x;
					int dy = np.y - cp.y;
                    double distance = Math.sqrt(dx*dx + dy*dy);
					// distance is rounded down to whole steps of 25, in units of one 25th of the grid spacing
					double fs = d.getSections().getType().getValue() / 25;
					// Integer division happens before the multiply. Example: dx 30 and dy 40 give
					// a distance of 50; if fs is 10, 50 / 10 = 5 and 5 * 25 = 125.
					int scaledDistance = (int)distance / (int)fs * 25;

					// The node is written only when the value differs, so an unchanged span leaves
					// the node as it is.
					if (c.getSpan() != scaledDistance) {
						c.setSpan(scaledDistance);
					}
                }
			}
		}
	}
	
	/**
	 * XORs each character in place with a key that repeats by position modulo 5, and returns the
	 * interned result.
	 */
	private static String transformText(final char[] charArray) {
        int i = 0;
        final int length = charArray.length;
        while (i < length) {
            char c = charArray[i];
            switch (i % 5) {
                case 0: {
                    c ^= 'D';
                    break;
                }
                case 1: {
                    c ^= '\u001b';
                    break;
                }
                case 2: {
                    c ^= 'l';
                    break;
                }
                case 3: {
                    c ^= 's';
                    break;
                }
                default: {
                    c ^= '\u0017';
                    break;
                }
            }
            charArray[i] = c;
            ++i;
        }
        return new String(charArray).intern();
    }
	
	/**
	 * A lone character is XORed with the key's last character first.
	 */
	private static char[] transformChars(final String s) {
        final char[] a = s.toCharArray();
        if (a.length == 1) {
            final char[] array = a;
            final int n = 0;
            array[n] ^= '\u0017';
        }
        return a;
    }
}
