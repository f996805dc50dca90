/*
 * Provides a DropTarget whose autoscrolling is done by ComponentAutoScroller rather than the JDK's
 * own scroller. The shorter constructors all lead to the five-argument one. They fill in
 * copy-or-move actions, an active target and no flavor map. ScrollerBase reopens the protected
 * DropTargetAutoScroller as a base class.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.FlavorMap;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

/**
 * Implements a DropTarget that is made available for auto scrolling its view
 */
public final class AutoScrollDropTarget extends DropTarget
{
    public AutoScrollDropTarget(Component component, int actions, 
        DropTargetListener dtl, boolean act, FlavorMap fm)
    {
        super(component, actions, dtl, act, fm);
    }
    
    public AutoScrollDropTarget(Component component, int actions, 
        DropTargetListener dtl, boolean act)
    {
        // DropTarget treats a null FlavorMap as a request for the system default flavor map.
        this(component, actions, dtl, act, null);
    }
    
    public AutoScrollDropTarget()
    {
        // Creates a target with no component yet; DropTarget.setComponent can attach one later.
        this(null, DnDConstants.ACTION_COPY_OR_MOVE, null, true, null);
    }
    
    public AutoScrollDropTarget(Component component, DropTargetListener dtl)
    {
        this(component, DnDConstants.ACTION_COPY_OR_MOVE, dtl, true, null);
    }
    
    public AutoScrollDropTarget(Component component, int actions, DropTargetListener dtl)
    {
        this(component, actions, dtl, true);
    }
    
    /**
     * DropTarget calls this factory when it starts autoscrolling, so overriding it puts in
     * ComponentAutoScroller for component c, starting at cursor point p.
     */
    protected DropTargetAutoScroller createDropTargetAutoScroller(Component c, Point p)
    {
        return new ComponentAutoScroller(c, p);
    }

    /** The JDK scroller as a base that the package's ComponentAutoScroller can extend (DropTargetAutoScroller is protected in DropTarget). */
    protected static class ScrollerBase extends DropTargetAutoScroller
    {
        protected ScrollerBase(Component c, Point p)
        {
            super(c, p);
        }
    }
    
};
