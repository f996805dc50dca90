/*
 * Centers the current selection horizontally on the page as a group. align takes the bounding box
 * around all the given nodes and moves every node sideways by the same amount. This keeps the
 * nodes' layout relative to each other and puts only the box's center on half the page width. The
 * action applies only when editing is enabled and at least one item is selected.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.app.SelectionManager;

public class AlignCenterAction3 extends com.lorrodor.shasta.action4.AlignmentBase
{
    public static final AlignCenterAction3 INSTANCE;
    private static final String[] strings;
    
    private AlignCenterAction3() {
        super(strings[0], strings[1], strings[2]);
    }
    
    /**
     * The list must hold at least one Node, because the first next() runs before any hasNext()
     * check and throws NoSuchElementException on an empty list.
     */
    @Override
    protected void align(final LinkedList l) {
        final Page panel = this.getCurrentSettings();
        final Iterator iterator = l.iterator();
        Rectangle r = ((Node) iterator.next()).getBounds();
        int x1 = r.x;
        int x2 = r.x + r.width;
        int y1 = r.y;
        int y2 = r.y + r.height;
        // union of all selected bounds
        while (iterator.hasNext()) {
            r = ((Node) iterator.next()).getBounds();
            if (r.x < x1) {
                x1 = r.x;
            }
            if (r.x + r.width > x2) {
                x2 = r.x + r.width;
            }
            if (r.y < y1) {
                y1 = r.y;
            }
            if (r.y + r.height > y2) {
                y2 = r.y + r.height;
            }
        }
        final Rectangle total = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        // Example: nodes spanning x 10..30 and 50..80 give a box from 10 to 80 with center 45, so
        // on a page 200 wide the shift is 100 - 45 = 55 for every node.
        final double diff = panel.getWidth() / 2 - total.getCenterX();
        for (final Node n : (LinkedList<Node>) l) {
            final Point location = n.getLocation();
            // The cast truncates toward zero, so a shift of 2.7 moves each node by 2, and y is
            // left unchanged.
            n.setLocation(new Point(location.x + (int)diff, location.y));
            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }
        }
    }
    
    @Override
    public boolean isApplicable() {
        return this.isEditingEnabled() && SelectionManager.getInstance().getCount() > 0;
    }
    
    static {
        // decode the XOR-obfuscated strings
        final String[] encoded = { "", "", "" };
        final String[] array = new String[3];
        for (int slot = 0; slot < array.length; ++slot) {
            final char[] charArray = encoded[slot].toCharArray();
            for (int i = 0; i < charArray.length; ++i) {
                char key;
                // Picks the key by position: positions 0 to 3 of each group of five have their own
                // key, and position 4 takes the default.
                switch (i % 5) {
                    default: {
                        key = '5';
                        break;
                    }
                    case 0: {
                        key = '=';
                        break;
                    }
                    case 1: {
                        key = 'x';
                        break;
                    }
                    case 2: {
                        key = '*';
                        break;
                    }
                    case 3: {
                        key = 'G';
                        break;
                    }
                }
                charArray[i] = (char)(charArray[i] ^ key);
            }
            // Each transformed array becomes an interned string in the slot of the same index.
            array[slot] = new String(charArray).intern();
        }
        strings = array;
        // Must come after strings is assigned, because the private constructor reads
        // strings[0..2].
        INSTANCE = new AlignCenterAction3();
    }
}
