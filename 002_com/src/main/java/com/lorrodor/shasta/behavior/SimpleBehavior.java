package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.arrange.SpaceAfterRule;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SlideViewlet;

/**
 * Keeps the room a slide needs up to the extent of the slide after it. It is
 * 001 arrange.SpaceAfterRule (the rule of 001 view.ImageElement, the twin of
 * {@link SlideViewlet}) on the Behavior base, and goes by its name and label;
 * made by ToolFactory.createTool.
 */
public final class SimpleBehavior extends Behavior {

    @Override
    public String getTypeName() {
        return SpaceAfterRule.NAME;
    }

    @Override
    public String getDisplayName() {
        return SpaceAfterRule.LABEL;
    }

    @Override
    public boolean supportsBreak() {
        return true;
    }

    @Override
    public boolean isGrowable() {
        return false;
    }

    @Override
    public boolean hasMaximum() {
        return false;
    }

    // the rule moves nothing itself: it only reports the size below (as SpaceAfterRule.apply)
    @Override
    public void applyLayout() {
    }

    /**
     * @return the extent of the next slide measured from this slide's start,
     *         or 0 for the last slide.
     */
    @Override
    public int computeExtent() {
        int result = 0;
        Node slide = getTarget();
        if (slide instanceof SlideViewlet && slide.getParent() != null) {
            Node parent = slide.getParent();
            int index = parent.indexOfChild(slide);
            if (index < parent.getChildCount() - 1) {
                int candidate = parent.getChildAt(index + 1).computeExtent() - slide.getStartOffset();
                if (candidate > result) {
                    result = candidate;
                }
            }
        }
        return result;
    }
}
