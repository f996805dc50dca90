/*
 * A spacing rule that, when its node is a Page, sets the page's span to the largest end offset
 * among the page's children. No node, or a node of any other type, is left unchanged. Its name and
 * label are the same string, decoded once by this class's own XOR helper with keys 37, 23, 10, 87
 * and 66, chosen by index modulo 5.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

final class MaxWidthAdjuster extends SpacingRule {

    private static final String key =
        fromXorChars(
            "".toCharArray()
        );

    private MaxWidthAdjuster() {
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getLabel() {
        return getName();
    }

    @Override
    public void apply() {
        Node parent = getNode();
        if (parent == null) return;
        if (!(parent instanceof Page)) return;
        final Page page = (Page)parent;
        // Starts at 0, so a page with no children gets span 0; children ending at 120 and 340 give
        // a span of 340.
        int maxWidth = 0;
        for (Node n : page.getChildren()) {
            maxWidth = Math.max(maxWidth, n.getEndOffset());
        }

        page.setSpan(maxWidth);
    }

    private static String fromXorChars(char[] encText) {
        for (int i = 0, len = encText.length; i < len; i++) {
            switch(i % 5) {
                case 0: encText[i] ^= 37;
                        break;
                case 1: encText[i] ^= 23;
                        break;
                case 2: encText[i] ^= 10;
                        break;
                case 3: encText[i] ^= 87;
                        break;
                case 4: encText[i] ^= 66;
                        break;
                default: break;
            }
        }
        return new String(encText).intern();
    }
}
