/*
 * A singleton AlignBase action that lines up the right edges of the given nodes at the rightmost
 * edge among them. alignRights makes two passes over the list. The first pass finds the largest
 * bounds maxX. The second moves each node horizontally so its left edge is that value minus its
 * width, leaving y unchanged.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

public class RightAlignLayout extends AlignBase {
    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };

    public static final RightAlignLayout instance = new RightAlignLayout();

    private RightAlignLayout() {
        super(STRINGS[2], STRINGS[1], STRINGS[0]);
    }

    // Strings are stored XOR-masked with a rolling five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    protected void alignRights(LinkedList items) {
        boolean shortCircuit = (LoggerFactory.stopFlag != 0);
        // Because maxX starts at 0, if every right edge is negative the items line up ending at x
        // = 0.
        double maxX = 0;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Node item = (Node) iterator.next();
            double x = item.getBounds().getMaxX();
            maxX = Math.max(x, maxX);
            if (shortCircuit) {
                break;
            }
        }
        if (!shortCircuit) {
		    // Restarting the iterator makes the second pass visit every item. With the flag set,
		    // the second pass instead continues from the item after the one measured and moves
		    // only that one.
		    iterator = items.iterator();
        }
        while (iterator.hasNext()) {
            Node item = (Node) iterator.next();
            Point location = item.getLocation();
            // maxX is truncated to an int before the width is subtracted. For example, right edges
            // of 120.7 and 80 give 120, so a node 30 wide moves to x 90.
            item.setLocation(new Point((int) maxX -
                    item.getWidth(), location.y));
            if (shortCircuit) {
                break;
            }
        }
    }
}
