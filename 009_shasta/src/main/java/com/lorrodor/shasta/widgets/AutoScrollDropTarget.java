/*
 * Wraps DropTarget and changes only which scroller runs while a drag hovers near the component's
 * edge: it supplies DropAutoScroller in place of the standard one. The shorter constructors fill
 * in copy-or-move actions, an active target and a null flavor map, then delegate to the
 * five-argument constructor.
 */
package com.lorrodor.shasta.widgets;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.FlavorMap;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

public class AutoScrollDropTarget extends DropTarget
{
	public AutoScrollDropTarget(Component component, int i, DropTargetListener droptargetlistener, boolean flag, FlavorMap flavormap)
	{
		super(component, i, droptargetlistener, flag, flavormap);
	}

	public AutoScrollDropTarget(Component component, int i, DropTargetListener droptargetlistener, boolean flag)
	{
		this(component, i, droptargetlistener, flag, null);
	}

	public AutoScrollDropTarget()
	{
		// No component or listener is attached here, so DropTarget's setComponent and
		// addDropTargetListener must be called before this target receives any drag.
		this(null, DnDConstants.ACTION_COPY_OR_MOVE, null, true, null);
	}

	public AutoScrollDropTarget(Component component, DropTargetListener droptargetlistener)
	{
		this(component, DnDConstants.ACTION_COPY_OR_MOVE, droptargetlistener, true, null);
	}

	public AutoScrollDropTarget(Component component, int i, DropTargetListener droptargetlistener)
	{
		this(component, i, droptargetlistener, true);
	}

	protected DropTarget.DropTargetAutoScroller createDropTargetAutoScroller(Component component, Point point)
	{
		// DropTarget calls this when autoscrolling starts, and it is the only behavior that
		// differs from a plain DropTarget.
		return new DropAutoScroller(component, point);
	}

	/** The JDK scroller as a base that the package's DropAutoScroller can extend (DropTargetAutoScroller is protected in DropTarget). */
	protected static class ScrollerBase extends DropTarget.DropTargetAutoScroller
	{
		protected ScrollerBase(Component component, Point point)
		{
			super(component, point);
		}
	}
}
