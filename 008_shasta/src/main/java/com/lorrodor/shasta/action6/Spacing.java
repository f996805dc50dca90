/*
 * A constraint that can stretch but is neither movable nor fixed-size; apply does nothing. Its
 * useful output is getSpan: the gap from the node's leading space to the depth of the next sibling
 * in its parent, never below zero. Both keys are built at class load, and the description is
 * looked up through the resource manager.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.EntryPanel;

public class Spacing extends Constraint {

    // constants
    public static final String nameKey = unmask(toChars(""));
    public static final String descKey = QResourceManager.getInstance().getString(unmask(toChars("")));

    public String getName() {
        return nameKey;
    }

    public String getDescription() {
        return descKey;
    }

    public boolean isStretchable() {
        return true;
    }

    public boolean isMovable() {
        return false;
    }

    public boolean isFixedSize() {
        return false;
    }

    public void apply() {
    }

    /**
     * Example: leading space 80 and next sibling depth 120 give 40; a depth of 70 gives -10, so
     * the result stays 0. A null node, or a node that is the last child, yields 0.
     */
    public int getSpan() {

        int span = 0;

        // get reference to widget currently being adjusted
        EntryPanel pic = (EntryPanel)getNode();

        if (pic != null) {

            // get its position in page sequence
            int index = pic.getParent().indexOfChild(pic);

            // test validity of index
            if (index < pic.getParent().getChildCount() - 1) {

                // get next node
                EntryPanel nextPic = (EntryPanel)pic.getParent().getChildAt(index + 1);

                // get distance from current position
                int maxSpan = nextPic.getDepth() - pic.getLeadingSpace();

                // calculate max span
                if (maxSpan > span)
                    span = maxSpan;
            }
        }

        return span; // return calculated value
    }

    // prepare masked string for unmasking
    private static char[] toChars(String s) {

        // Only a one-character input is XORed with 0x6e here, before unmask applies its own keys.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x6e;

        return chars;
    }

    // unmask non-externalized string
    private static String unmask(char[] chars) {

        // The same repeating five-key XOR scheme, using this class's own keys.
        for (int i = 0; i < chars.length; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 110;
                    break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
