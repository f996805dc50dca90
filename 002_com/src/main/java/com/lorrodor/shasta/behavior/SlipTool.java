/*
 * Pins its target to the right end of its parent, with a width equal to the host document's frame
 * delay. Layout first sets the span and then sets the start offset to the parent span minus that
 * width. It reports no snapping, linking, selection, exclusivity or removal, but allows ripple.
 * Its command is a DefaultSpacingRule owned by the same target.
 */
package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

public class SlipTool extends Behavior {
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
    public boolean isLinked() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isRippleAllowed() {
        return true;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public boolean isRemovable() {
        return false;
    }

    /**
     * Each call returns a new spacing rule bound to the current target.
     */
    @Override
    public Behavior createCommand() {
        DefaultSpacingRule spacingRule = new DefaultSpacingRule();
        spacingRule.setOwner(getTarget());
        return spacingRule;
    }

    @Override
    public void applyLayout() {
        if (!isEnabled()) {
            return;
        }
        Node view = getTarget();
        if (view != null) {
            int leftMargin;
            int span = computeExtent();
            view.setSpan(span);
            Node parent = view.getParent();
            if (parent != null) {
                // Example: a parent span of 1000 with a width of 200 starts the target at 800. A
                // parent shorter than the width gives a negative start. With no parent, the span
                // is still set but the start is left as it was.
                leftMargin = parent.getSpan() - span;
                view.setStartOffset(leftMargin);
            }
        }
    }

    /**
     * Returns 0 without a target. Otherwise the host panel must not be null, and the parent's size
     * has no effect on the result.
     */
    @Override
    public int computeExtent() {
        int span = 0;
        Node view = getTarget();
        if (view != null) {
            span = view.getHostPanel().getBounds().getFrameDelay();
        }
        return span;
    }

    /**
     * Only one-character inputs get the extra XOR with a fixed value, and all other inputs are
     * returned as they are.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // Undoes the XOR masking of a string literal with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
