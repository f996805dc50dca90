/*
 * Moves the Nodes of a list up to the smallest top y among them and keeps each x. Aligner supplies
 * the list, and INSTANCE is the single object the private constructor allows.
 */
package com.lorrodor.shasta.action3;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

import com.lorrodor.shasta.diagram.Node;

public class AlignTopAction extends Aligner {
    protected void align(LinkedList items) {
        // The current settings' height is the starting bound for the minimum. With height 500 and
        // tops 120 and 80 the result is 80. If every top is above 500, the Nodes move to 500, and
        // an empty list moves nothing.
        double topY = getCurrentSettings().getHeight();
        for (Object item : items) {
            Node line = (Node) item;
            Rectangle2D rect = line.getBounds();
            topY = Math.min(rect.getY(), topY);
            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) break;
        }
        for (Object item : items) {
            Node line = (Node) item;
            Point location = line.getLocation();
            // The cast truncates, so a minimum of 80.7 places the Nodes at y = 80.
            location = new Point(location.x, (int) topY);
            line.setLocation(location);
            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) break;
        }
    }

    private static final String[] TEXTS = {decode(""), decode(""), decode("")};

    // Strings are stored XOR-encoded.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private AlignTopAction() {
        // TEXTS is declared above INSTANCE, so the array exists when this runs.
        super(TEXTS[2], TEXTS[1], TEXTS[0]);
    }

    public static final AlignTopAction INSTANCE = new AlignTopAction();
}
