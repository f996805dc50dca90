package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.layout.SpacingRule;
import com.lorrodor.shasta.view.ViewNode;

class ViewState
{
    private int left;
    private int top;
    private SpacingRule state;

    public ViewState(ViewNode node)
    {
        left = node.getLeftMargin();
        top = node.getTopMargin();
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
