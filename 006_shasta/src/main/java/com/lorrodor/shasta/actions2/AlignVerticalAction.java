/*
 * Aligns the selected nodes on a shared horizontal center line. align first folds the centers of
 * their bounds into one y value, then moves each node so its own center sits there, keeping every
 * x.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.view.Node;

public class AlignVerticalAction extends com.lorrodor.shasta.action4.AlignmentBase
{
    public static final AlignVerticalAction INSTANCE;
    private static final String[] strings;
    
    
    private AlignVerticalAction() {
        // Passes strings entries 1, 2 and 0, in that order, to the base constructor.
        super(strings[1], strings[2], strings[0]);
    }
    
    @Override
    protected void align(LinkedList selection) {
        // running average: each center is halved together with what was gathered before
        double centerY = 0.0;
        // With an empty selection both loops do nothing and no node moves.
        for(Iterator i = selection.iterator();i.hasNext();) {
            Node sp = (Node)i.next();
            // The fold starts at 0 and halves at each step, so later nodes weigh more: centers 100
            // then 200 give 50, then (50 + 200) / 2 = 125.
            centerY = (centerY + sp.getBounds().getCenterY()) / 2.0;
            if((LoggerFactory.stopFlag != 0)) break;
        }
        for(Iterator i = selection.iterator();i.hasNext();) {
            Node sp = (Node)i.next();
            Point loc = sp.getLocation();
            // The new top is the center minus half the height, both truncated to int: a center of
            // 125.7 and a height of 31 give 125 - 15 = 110.
            sp.setLocation(new Point(loc.x,(int)centerY - sp.getHeight()/2));
            if((LoggerFactory.stopFlag != 0)) break;
        }
    }
    static {
        // decode the XOR-obfuscated strings
        final String[] encoded = { "", "", "" };
        final String[] array = new String[3];
        for (int slot = 0; slot < array.length; ++slot) {
            final char[] charArray = encoded[slot].toCharArray();
            for (int i = 0; i < charArray.length; ++i) {
                char key;
                switch (i % 5) {
                    default: {
                        key = '>';
                        break;
                    }
                    case 0:
                        key = 'z';
                        break;
                    case 1:
                        key = 'C';
                        break;
                    case 2:
                        key = 'b';
                        break;
                    case 3:
                        key = ',';
                        break;
                }
                charArray[i] = (char)(charArray[i] ^ key);
            }
            array[slot] = new String(charArray).intern();
        }
        strings = array;
        // Created after strings is set, because the constructor reads it.
        INSTANCE = new AlignVerticalAction();
    }
}
