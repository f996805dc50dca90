package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ImageElement;

/**
 * Spacing rule whose size is the distance from the start of its node to the
 * extent of the following sibling.
 */
public final class SpaceAfterRule extends SpacingRule {
    /** Persistent identifier for a spacing instance. */
    public static final String NAME = decodeString(prepareChars(""));
    /** Descriptive label for the user configuration screen. */
    public static final String LABEL = QResourceManager.getInstance().getString(
            decodeString(prepareChars("")));

    /**
     * Gets the identifier of this rule.
     * 
     * @return the name.
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Gets the descriptive label for the user configuration screen.
     * 
     * @return a human-readable description.
     */
    @Override
    public String getLabel() {
        return LABEL;
    }

    /**
     * Determines the interactive behavior of an element.
     * 
     * @return supports-break.
     */
    @Override
    public boolean supportsBreak() {
        return true;
    }

    /**
     * This space does not grow.
     * 
     * @return <tt>false</tt>.
     */
    @Override
    public boolean isGrowable() {
        return false;
    }

    /**
     * This rule has no maximum.
     * 
     * @return <tt>false</tt>.
     */
    @Override
    public boolean hasMaximum() {
        return false;
    }

    /**
     * Does nothing for this rule.
     */
    @Override
    public void apply() {
    }

    /**
     * Computes the distance from the start of this node to the extent of the next
     * sibling.
     * 
     * @return the distance, or 0 when there is no next sibling or it is not positive.
     */
    @Override
    public int getSize() {
        int result = 0;
        ImageElement imageNode = (ImageElement) getNode();
        if (imageNode != null) {
            int index = imageNode.getParent().indexOfChild(imageNode);
            if (index < imageNode.getParent().getChildCount() - 1) {
                ImageElement graph = (ImageElement) imageNode.getParent().getChildAt(index + 1);
                int candidate = graph.computeExtent() - imageNode.getStartOffset();
                if (candidate > result) {
                    result = candidate;
                }
            }
        }

        return result;
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 30;
        }
        return chars;
    }

    private static String decodeString(char[] c) {
        int len = c.length;
        for (int i = 0; i < len; i++) {
            int k = i % 5;
            int k2;
            switch (k) {
            case 0:
                k2 = 82;
                break;
            case 1:
                k2 = 37;
                break;
            case 2:
                k2 = 31;
                break;
            case 3:
                k2 = 67;
                break;
            default:
                k2 = 30;
                break;
            }
            c[i] ^= k2;
        }
        return new String(c).intern();
    }
}
