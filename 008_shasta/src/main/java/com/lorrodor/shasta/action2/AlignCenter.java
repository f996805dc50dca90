/*
 * Centers each node horizontally on the center x of the first node in the list, keeping each y.
 * The first node therefore only moves by rounding, and an empty list changes nothing. The single
 * INSTANCE is created once labels has been filled.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Node;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

public class AlignCenter extends AlignBase {

    public static final AlignCenter INSTANCE;

    static {
        labels= new String[] { decode(""), decode(""), decode("") };
        INSTANCE = new AlignCenter();
    }

    private AlignCenter() {
        super( labels[2], labels[1], labels[0] );
    }

    @Override
    protected void alignObjects(LinkedList objectsToDo) {
        // With x=10 and width 30 on the first node, centerX is 25.0; a node of width 11 then gets
        // x = 25 - 5 = 20, because width/2 is integer division.
        double centerX= 0;
        Iterator it= objectsToDo.iterator();
        if( it.hasNext() )
            centerX= ((Node)it.next()).getBounds().getCenterX();

        Iterator it2= objectsToDo.iterator();
        while(it2.hasNext()) {
            Node u= (Node) it2.next();
            Point location= u.getLocation();
            u.setLocation(new Point((int)centerX - u.getWidth()/2, location.y));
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
                key= 19;
                break;
            case 1:
                key= 44;
                break;
            case 2:
                key= 108;
                break;
            case 3:
                key= 114;
                break;
            default:
                key= 31;
            }
            // The five keys repeat along the string, so applying decode twice returns the input.
            chars[i]= (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
