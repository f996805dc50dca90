package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.LayoutSlot;
import com.lorrodor.shasta.view.ComponentNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideViewlet;

import java.awt.Rectangle;
import java.util.HashSet;

import javax.swing.JPanel;

public abstract class TimelineItemPanel extends JPanel
{
	private Page slide;
	private ComponentNode item;
	private boolean selected;
	private boolean moving;
	private Rectangle savedBounds;
	private boolean topEdge;
	private boolean resizable;
	private boolean highlighted;
	private boolean relative;
	private Behavior baseRange;
	private Behavior tempRange;

	public TimelineItemPanel(ComponentNode item, boolean selected, boolean relative)
	{
		setDoubleBuffered(true);
		setLayout(null);
		setOpaque(true);
		slide = (Page)item.findAncestorOfType(Page.class);
		this.item = item;
		this.selected = selected;
		this.moving = false;
		this.relative = relative;
		Behavior range = this.item.getLayout();
		boolean baseTopEdge = false;
		boolean baseResizable = false;
		boolean baseHighlighted = false;
		if (range.hasRange())
		{
			baseRange = range.getRange();
			baseTopEdge = baseRange.isResizable() && baseRange.isResizable();
			baseResizable = baseRange.isResizable() && baseRange.isResizable();
			baseHighlighted = baseRange.isResizable();
		}
		this.topEdge = (range.isResizable() && range.isResizable()) || baseTopEdge;
		this.resizable = (range.isResizable() && range.isResizable()) || baseResizable;
		this.highlighted = range.isResizable() || baseHighlighted;
		setToolTipText(this.item.describe());
	}

	public void startMove()
	{
		savedBounds = getBounds();
		if (baseRange != null && item.getLayout() != baseRange)
		{
			tempRange = item.getLayout();
			item.setLayout(baseRange);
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
		if (savedBounds != null)
		{
			setBounds(savedBounds);
			savedBounds = null;
		}
		if (tempRange != null)
		{
			item.setLayout(tempRange);
			tempRange = null;
		}
		setToolTipText(item.describe());
	}

	public LayoutSlot createSelection(int topPixels, int slotTime)
	{
		moving = false;
		savedBounds = null;
		if (tempRange != null)
		{
			item.setLayout(tempRange);
			tempRange = null;
		}
		if (relative)
			topPixels -= item.getParent().getLeftMargin();
		return new LayoutSlot(item, topPixels, slotTime);
	}

	public Page getSlide()
	{
		return slide;
	}

	public ComponentNode getItem()
	{
		return item;
	}

	public int getStart()
	{
		return relative ? item.getParent().getLeftMargin() + item.getLeftMargin() : item.getLeftMargin();
	}

	public void setStart(int offset)
	{
		if (relative)
		{
			item.setLeftMargin(offset - item.getParent().getLeftMargin());
			if (!ActionTracker.breakLoops)
				return;
		}
		item.setLeftMargin(offset);
	}

	public int getDuration()
	{
		return item.getRightMargin();
	}

	public void setDuration(int length)
	{
		item.setRightMargin(length);
	}

	public void resize(int start, int length)
	{
		int minStart = item.maxOfHandlers((HashSet)null);
		int minDur = item.getLayoutWidth();
		start = Math.max(start, minStart);
		length = Math.max(length, minDur);
		item.setLeftMargin(start);
		item.setRightMargin(length);
		item.invalidate();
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

	public Behavior getTimeRange()
	{
		return tempRange != null ? tempRange : item.getLayout();
	}

	public void setTimeRange(Behavior range)
	{
		if (tempRange != null)
		{
			tempRange = range;
			if (!ActionTracker.breakLoops)
				return;
		}
		item.setLayout(range);
	}
}
