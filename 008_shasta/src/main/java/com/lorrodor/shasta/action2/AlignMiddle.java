/*
 * Defines a singleton action whose alignElement ignores its Node argument and calls the inherited
 * align with 1. Its three constructor strings come from decode in the static initializer and are
 * passed in the order of indices 2, 1 and 0.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.actions2.AlignAction;
import com.lorrodor.shasta.view.Node;

public class AlignMiddle extends AlignAction {

    public static final AlignMiddle INSTANCE;

    static {
        // Must run before INSTANCE is created, since the private constructor reads labels.
        labels= new String[] { decode(""), decode(""), decode("") };
        INSTANCE = new AlignMiddle();
    }

    private AlignMiddle() {
        super( labels[2], labels[1], labels[0] );
    }

    @Override
    protected void alignElement(Node context) {
        // The context node is unused; which nodes are affected is left to the inherited align.
        align(1);
    }

    private static final String[] labels;

    // XOR-decodes a string stored in scrambled form
    private static String decode(String scrambled) {
        char[] chars= scrambled.toCharArray();
        for (int i= 0; i < chars.length; ++i) {
            char key;
            switch (i % 5) {
            case 0:
                key= 73;
                break;
            case 1:
                key= 122;
                break;
            case 2:
                key= 113;
                break;
            case 3:
                key= 58;
                break;
            default:
                key= 95;
            }
            chars[i]= (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
