/*
 * Centres a list of Nodes vertically on the mean of their bounding-box centres and keeps each
 * Node's x. Aligner supplies the list to align, and INSTANCE is the single object the private
 * constructor allows.
 */
package com.lorrodor.shasta.action3;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

import com.lorrodor.shasta.diagram.Node;

public class AlignMiddleAction extends Aligner {
    /**
     * Each item is cast to Node without a check, so the list must hold only Nodes. For an empty
     * list the mean is 0/0, which is NaN in double, but the second loop then has nothing to move.
     */
    protected void align(LinkedList items) {
        double midH = 0;
        for (Object item : items) {
            Node line = (Node) item;
            Rectangle2D rect = line.getBounds();
            midH += rect.getCenterY();
            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) break;
        }
        // Mean of the item centers.
        midH /= items.size();
        // With centres 20 and 60 the mean is 40, and a Node 11 high gets y = 40 - 11/2 = 40 - 5 =
        // 35. The int cast truncates the mean, and the halving uses integer division.
        for (Object item : items) {
            Node line = (Node) item;
            Point location = line.getLocation();
            location = new Point(location.x, (int) midH - line.getHeight() / 2);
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
                    key = 62;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private AlignMiddleAction() {
        // TEXTS is declared above INSTANCE, so it is filled before this runs.
        super(TEXTS[1], TEXTS[2], TEXTS[0]);
    }

    public static final AlignMiddleAction INSTANCE = new AlignMiddleAction();
}
