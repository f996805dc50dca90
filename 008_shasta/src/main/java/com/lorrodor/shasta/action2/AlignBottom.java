/*
 * Moves each node in the list vertically so that all bottom edges line up with the lowest bottom
 * edge among them, keeping each x. The single INSTANCE is built in the static initializer from
 * three strings produced by decode.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Node;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

public class AlignBottom extends AlignBase {

    public static final AlignBottom INSTANCE;

    static {
        // labels must be assigned before INSTANCE is constructed, because the private constructor
        // reads it.
        labels= new String[] { decode(""), decode(""), decode("") };
        INSTANCE = new AlignBottom();
    }

    private AlignBottom() {
        super( labels[2], labels[0], labels[1] );
    }

    @Override
    protected void alignObjects(LinkedList objectsToDo) {
        // maxY starts at 0 and takes the largest bottom edge: for bounds ending at 40 and 75 it
        // becomes 75, and a node of height 20 is then placed at y=55.
        double maxY = 0;

        Iterator it2= objectsToDo.iterator();
        while(it2.hasNext()) {
            Node u= (Node) it2.next();
            maxY= Math.max(u.getBounds().getMaxY(), maxY);
        }

        Iterator it3= objectsToDo.iterator();
        while(it3.hasNext()) {
            Node u= (Node) it3.next();
            Point location= u.getLocation();
            u.setLocation(new Point(location.x, (int)maxY - u.getHeight()));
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
                key= 62;
                break;
            case 1:
                key= 98;
                break;
            case 2:
                key= 107;
                break;
            case 3:
                key= 113;
                break;
            default:
                key= 96;
            }
            // Keys repeat every five characters, so running decode on its own output gives the
            // input back.
            chars[i]= (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
