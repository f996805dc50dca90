/*
 * Moves each node in the list to the smallest left edge among them, keeping each y. The single
 * INSTANCE is built after decode has filled labels in the static initializer.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Node;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

public class AlignLeft extends AlignBase {

    public static final AlignLeft INSTANCE;

    static {
        labels= new String[] { decode(""), decode(""), decode("") };
        INSTANCE = new AlignLeft();
    }

    private AlignLeft() {
        super( labels[1], labels[0], labels[2] );
    }

    @Override
    protected void alignObjects(LinkedList objectsToDo) {
        // The search starts from the current page's getWidth2 value, so only a smaller left edge
        // replaces it: with edges at 40 and 15 and a start of 600, every node gets x=15.
        double minX= getCurrentSettings().getWidth2();

        Iterator it2= objectsToDo.iterator();
        while(it2.hasNext()) {
            Node u= (Node) it2.next();
            minX= Math.min(u.getBounds().getX(), minX);
        }

        Iterator it3= objectsToDo.iterator();
        while(it3.hasNext()) {
            Node u= (Node) it3.next();
            Point location= u.getLocation();
            // The int cast truncates a fractional edge, so 12.7 becomes 12.
            u.setLocation(new Point((int)minX, location.y));
        }
    }

    private static final String[] labels;

    // XOR-decodes a string stored in scrambled form
    private static String decode(String scrambled) {
        char[] chars= scrambled.toCharArray();
        for (int i= 0; i < chars.length; ++i) {
            char key;
            switch (i % 5) {
            case 0:
                key= 51;
                break;
            case 1:
                key= 72;
                break;
            case 2:
                key= 60;
                break;
            case 3:
                key= 119;
                break;
            default:
                key= 78;
            }
            // The key cycles with the index mod 5, and a second pass with the same keys restores
            // the input.
            chars[i]= (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
