package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

/**
 * Spacing rule that lets its node fill the rest of its parent's span.
 */
public final class BasicTool extends SpacingRule {

    /** Persistent identifier for a spacing instance. */
    public static final String name = "";

    /** Descriptive label for the user configuration screen. */
    public static final String description = QResourceManager.getInstance().getString(name);

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        return description;
    }

    /**
     * This space is not broken.
     *
     * @return <tt>false</tt>.
     */
    @Override
    public boolean supportsBreak() {
        return false;
    }

    /**
     * Fills the remaining span of the parent, but never below the minimum size.
     */
    @Override
    public void apply() {
        Node node = getNode();
        int span = node.getParent().getSpan() - node.getStartOffset();
        int minSpan = getMinimumSize();
        if (span < minSpan) {
            span = minSpan;
        }
        node.setSpan(span);
    }
}
