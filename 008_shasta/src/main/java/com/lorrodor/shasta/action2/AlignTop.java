/*
 * Defines a singleton action whose alignWidget ignores its Node argument and calls the inherited
 * setAlignment with 0. Its constructor receives the decoded strings in the order of indices 1, 2
 * and 0.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.view.Node;

public class AlignTop extends ListEntry {

    public static final AlignTop INSTANCE;

    static {
        // Assigned before INSTANCE so that the private constructor can read labels.
        labels= new String[] { decode(""), decode(""), decode("") };
        INSTANCE = new AlignTop();
    }

    private AlignTop() {
        super( labels[1], labels[2], labels[0] );
    }

    @Override
    protected void alignWidget(Node context) {
        // The context node is unused here.
        setAlignment(0);
    }

    private static final String[] labels;

    // XOR-decodes a string stored in scrambled form
    private static String decode(String scrambled) {
        char[] chars= scrambled.toCharArray();
        for (int i= 0; i < chars.length; ++i) {
            char key;
            switch (i % 5) {
            case 0:
                key= 53;
                break;
            case 1:
                key= 69;
                break;
            case 2:
                key= 95;
                break;
            case 3:
                key= 28;
                break;
            default:
                key= 44;
            }
            chars[i]= (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
