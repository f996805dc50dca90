/*
 * Records a node's start offset, span and a clone of its spacing rule when constructed. The
 * snapshot therefore holds its own rule object, which later replacement of the node's rule does
 * not touch.
 */
package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.view.Node;

class ViewState
{
    private int left;
    private int top;
    private SpacingRule state;

    public ViewState(Node node)
    {
        left = node.getStartOffset();
        top = node.getSpan();
        state = (SpacingRule) node.getBehavior().clone();
    }

    public int getLeft()
    {
        return left;
    }

    public int getTop()
    {
        return top;
    }

    public SpacingRule getState()
    {
        return state;
    }
}
