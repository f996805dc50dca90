/*
 * Base panel for one Node on the timeline. It records the node's page, its selection flag and
 * whether its offsets are relative to the node's parent, and it derives the top-edge, resizable
 * and highlighted flags from the node's SpacingRule. During a move it saves its bounds and, when a
 * copied base rule exists and differs from the live one, installs that copy on the node and parks
 * the node's own rule in tempRange. endMove and createSelection put the parked rule back. Start,
 * duration and resize read and write the node's offset and span, converting between relative and
 * absolute offsets when relative is set.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.behavior.LayoutSlot;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideViewlet;

import java.awt.Rectangle;
import java.util.HashSet;

import javax.swing.JPanel;

public abstract class TimelineItemPanel extends JPanel
{
	private Page slide;
	private Node item;
	private boolean selected;
	private boolean moving;
	private Rectangle savedBounds;
	private boolean topEdge;
	private boolean resizable;
	private boolean highlighted;
	private boolean relative;
	/**
	 * Copy of the node's rule taken at construction when the rule has a maximum; null otherwise,
	 * which turns off the swap in startMove.
	 */
	private SpacingRule baseRange;
	/**
	 * Holds the node's own rule while baseRange is installed during a move; null when no swap is
	 * active.
	 */
	private SpacingRule tempRange;

	public TimelineItemPanel(Node item, boolean selected, boolean relative)
	{
		setDoubleBuffered(true);
		setLayout(null);
		setOpaque(true);
		slide = (Page)item.findAncestor(Page.class);
		this.item = item;
		this.selected = selected;
		this.moving = false;
		this.relative = relative;
		SpacingRule range = this.item.getBehavior();
		boolean baseTopEdge = false;
		boolean baseResizable = false;
		boolean baseHighlighted = false;
		// Each flag is true if either the live rule or its copy allows it; e.g. resizable needs
		// break support plus a minimum.
		if (range.hasMaximum())
		{
			baseRange = range.createCopy();
			baseTopEdge = baseRange.supportsBreak() && baseRange.supportsJoin();
			baseResizable = baseRange.supportsBreak() && baseRange.hasMinimum();
			baseHighlighted = baseRange.supportsJoin();
		}
		this.topEdge = (range.supportsBreak() && range.supportsJoin()) || baseTopEdge;
		this.resizable = (range.supportsBreak() && range.hasMinimum()) || baseResizable;
		this.highlighted = range.supportsJoin() || baseHighlighted;
		setToolTipText(this.item.describe());
	}

	public void startMove()
	{
		// getBounds returns a new Rectangle, so later moves don't alter the saved one.
		savedBounds = getBounds();
		if (baseRange != null && item.getBehavior() != baseRange)
		{
			tempRange = item.getBehavior();
			item.setBehavior(baseRange);
		}
		moving = true;
	}

	public boolean isMoving()
	{
		return moving;
	}

	public void endMove()
	{
		moving = false;
		// The saved bounds and the parked rule are restored only if they exist, so calling endMove
		// without startMove only refreshes the tooltip.
		if (savedBounds != null)
		{
			setBounds(savedBounds);
			savedBounds = null;
		}
		if (tempRange != null)
		{
			item.setBehavior(tempRange);
			tempRange = null;
		}
		setToolTipText(item.describe());
	}

	public LayoutSlot createSelection(int topPixels, int slotTime)
	{
		// Ends the move without restoring the bounds, puts back the parked rule, and makes
		// topPixels parent-relative when relative is set; e.g. 300 with a parent start of 100
		// becomes 200.
		moving = false;
		savedBounds = null;
		if (tempRange != null)
		{
			item.setBehavior(tempRange);
			tempRange = null;
		}
		if (relative)
			topPixels -= item.getParent().getStartOffset();
		return new LayoutSlot(item, topPixels, slotTime);
	}

	public Page getSlide()
	{
		return slide;
	}

	public Node getItem()
	{
		return item;
	}

	public int getStart()
	{
		// When relative, the absolute start is the parent start plus the node's own start, e.g.
		// 100 + 40 = 140.
		return relative ? item.getParent().getStartOffset() + item.getStartOffset() : item.getStartOffset();
	}

	public void setStart(int offset)
	{
		// Relative panels store the offset minus the parent start; when breakLoops is set, the
		// absolute value then overwrites it.
		if (relative)
		{
			item.setStartOffset(offset - item.getParent().getStartOffset());
			if (!ActionTracker.breakLoops)
				return;
		}
		item.setStartOffset(offset);
	}

	public int getDuration()
	{
		return item.getSpan();
	}

	public void setDuration(int length)
	{
		item.setSpan(length);
	}

	public void resize(int start, int length)
	{
		// Start is raised to at least the node's maxOfHandlers value and length to at least
		// getBehaviorOffsetStart, then the node tree is laid out again.
		int minStart = item.maxOfHandlers((HashSet)null);
		int minDur = item.getBehaviorOffsetStart();
		start = Math.max(start, minStart);
		length = Math.max(length, minDur);
		item.setStartOffset(start);
		item.setSpan(length);
		item.layoutTree();
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public int getMinWidth()
	{
		return 0;
	}

	public boolean isResizable()
	{
		return resizable;
	}

	public boolean isHighlighted()
	{
		return highlighted;
	}

	public boolean hasBorder()
	{
		// SlideViewlet items never get a border; all other items follow the topEdge flag.
		if (item instanceof SlideViewlet)
			return false;
		else
			return topEdge;
	}

	public boolean isMovable()
	{
		return true;
	}

	public void onSelectionChanged(boolean state)
	{
	}

	public SpacingRule getTimeRange()
	{
		// During a swap the node's own rule sits in tempRange, so callers see it rather than the
		// installed copy.
		return tempRange != null ? tempRange : item.getBehavior();
	}

	public void setTimeRange(SpacingRule range)
	{
		// During a swap, the new rule replaces the parked one and is applied on restore, instead
		// of replacing the installed copy, unless breakLoops is set.
		if (tempRange != null)
		{
			tempRange = range;
			if (!ActionTracker.breakLoops)
				return;
		}
		item.setBehavior(range);
	}
}
