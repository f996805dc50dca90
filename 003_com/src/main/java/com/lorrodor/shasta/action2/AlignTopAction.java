/*
 * Singleton alignment action that moves diagram nodes so their top edges line up with the highest
 * top among them. One pass finds the smallest top y, and a second pass moves every node to that y
 * while keeping its x.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.diagram.Node;

public class AlignTopAction extends AlignAction {
    public static final AlignTopAction instance;

    private static final String[] strings;

    // Decodes the resource strings with a rotating five-value XOR key.
    static {
        String[] decoded = new String[3];
        for (int n = 0; n < decoded.length; n++) {
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 41;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 29;
                        break;
                    default:
                        key = 93;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
        // Assigned after strings, because the private constructor reads its three arguments from
        // strings.
        instance = new AlignTopAction();
    }

    private AlignTopAction() {
        super(strings[0], strings[2], strings[1]);
    }

    @Override
    protected void align(LinkedList linked) {
        boolean flag = LoggerFactory.stopFlag != 0;
        // Because the search starts from the current page's height, a node whose top is at or
        // below the page bottom cannot pull the line lower. With an empty list, no node moves.
        double minY = EnvironmentUtils.getCurrentPage().getHeight();
        Iterator linkedListIterator = linked.iterator();
        while (linkedListIterator.hasNext()) {
            Node value = (Node) linkedListIterator.next();

            minY = Math.min(value.getBounds().getY(), minY);
            if (flag) break;
        }
        if (!flag) {
            linkedListIterator = linked.iterator();
        }
        while (linkedListIterator.hasNext()) {
            Node item = (Node) linkedListIterator.next();

            Point point = item.getLocation();
            // The double is truncated to an int, so a top of 12.7 puts every node at y 12.
            item.setLocation(new Point(point.x, (int) minY));
            if (flag) break;
        }
    }
}
