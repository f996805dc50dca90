/*
 * Gives a text node a span computed from its left margin times a per-minute rate taken from the
 * host document's sections, with the sections' max-items value and the node's badge span as lower
 * bounds. applyLayout writes that span onto the target, and computeExtent returns the same number
 * without writing it. Targets that are not TextViewlet are left alone by applyLayout and get an
 * extent of 0.
 */
package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextViewlet;

public class ClipDuration extends Behavior {
    /**
     * Both strings are built when the class loads, and the description is looked up through the
     * resource manager.
     */
    public static final String label = decodeString(decodeChars(""));
    public static final String description = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    @Override
    public String getTypeName() {
        return label;
    }

    @Override
    public String getDisplayName() {
        return description;
    }

    @Override
    public boolean isSnapping() {
        return false;
    }

    @Override
    public void applyLayout() {
        if (!isEnabled()) {
            return;
        }
        Node view = getTarget();
        if (view instanceof TextViewlet) {
            // Only TextViewlet targets are resized, because computeDuration yields 0 for anything
            // else.
            view.setSpan(computeDuration());
        }
    }

    @Override
    public int computeExtent() {
        getTarget();
        return computeDuration();
    }

    /**
     * The rate is 60000 divided by the min-items value, cut to an int. For example, min items 1000
     * gives 60, and a left margin of 5 gives 300. If min items is above 60000 the rate cuts to 0,
     * so only the lower bounds remain. If it is 0, the division gives Infinity, the cast gives
     * Integer.MAX_VALUE, and the product wraps in int arithmetic.
     */
    private int computeDuration() {
        Node view = getTarget();
        int result = 0;
        if (view instanceof TextViewlet) {
            TextViewlet richTextBox = (TextViewlet) view;
            Document2 project = richTextBox.getHostPanel();
            int ms = project.getSections().getMinItems();
            result = richTextBox.getLeftMargin() * (int) (1.0 / (ms / 60000.0));
            // The max-items value acts as a floor here, not a ceiling. With a floor of 400, the
            // 300 from the example above becomes 400.
            int minimum = project.getSections().getMaxItems();
            if (result < minimum) {
                result = minimum;
            }
            // A badge wider than the computed span widens the clip to the badge's span.
            if (richTextBox.getBadge() != null && richTextBox.getBadge().getSpan() > result) {
                result = richTextBox.getBadge().getSpan();
            }
        }
        return result;
    }

    /**
     * A one-character input gets one extra XOR with a fixed value before decodeString applies its
     * key. Longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // Undoes the XOR masking of a string literal with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
