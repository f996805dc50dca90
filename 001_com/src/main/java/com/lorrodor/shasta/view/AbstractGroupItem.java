package com.lorrodor.shasta.view;

import com.lorrodor.shasta.layout.RuleManager;

import java.util.HashSet;

public abstract class AbstractGroupItem extends Node
{
    /////////////////////////////////////////////////////////////////
    // Attributes

    /** Get parent tool associated with this group item */
    public ConnectorTool getGroup() { return (ConnectorTool)getParent() ; }
    @Override
    public boolean isRenderable() { return false ; }

    /////////////////////////////////////////////////////////////////
    // Parent-Child methods

    @Override
    public boolean canAdopt(Class<?> childType, Node child)
    {
        if (child != null && child.getParent() == getParent()) return false ;
        else return true ;
    }

    /////////////////////////////////////////////////////////////////
    // Link methods

    /** Refresh links of this item and of its siblings */
    @Override
    protected void refreshLinks()
    {
        super.refreshLinks() ;

        // Refresh links and layout of every child of the parent
        final HashSet<Integer> links = new HashSet<Integer>() ;
        for (final Node child: getParent().getChildren())
        {
            child.refreshLinksFrom(links) ;
            child.refreshLayout() ;
            if (Node.stopFlag) break ;
        }
    }

    /////////////////////////////////////////////////////////////////
    // Layout methods

    /** Compute the extent of this item for layout */
    @Override
    protected int computeExtentFrom(final Node c, final HashSet<Integer> links)
    {
        int extent = 0 ;
        if (!links.contains(getNodeId()))
        {
            extent = super.computeExtentFrom(c, links) ;

            // Include the extent of the preceding sibling unless it is reachable from this item
            final ConnectorTool parent = getGroup() ;
            final int index = parent.indexOfChild(this) ;
            if (index > 0)
            {
                final Node previous = parent.getChildAt(index-1) ;
                if (!RuleManager.getInstance().isReachable(this, previous))
                    extent = Math.max(extent, previous.getEndOffset()) ;
            }
        }
        return extent ;
    }
}
