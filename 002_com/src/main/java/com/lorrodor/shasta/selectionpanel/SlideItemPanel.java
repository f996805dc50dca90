/*
 * A timeline item drawn as an opaque box. Its background is orange when selected and white
 * otherwise. Its border switches between a matte border with no left edge and a full line border
 * as the selection changes.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.view.Node;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

public class SlideItemPanel extends TimelineItemPanel
{
	private static final Color WHITE_BACKGROUND = new Color(255, 255, 255);
	private static final Color SELECTED_BACKGROUND = new Color(255, 169, 0);
	private static final Color borderColor = SystemColor.controlDkShadow;
	private static final Border lineBorder = BorderFactory.createLineBorder(borderColor);
	/**
	 * Top 1, left 0, bottom 1, right 1 pixels.
	 */
	private static final Border matteBorder = new MatteBorder(1, 0, 1, 1, borderColor);

	public SlideItemPanel(Node item, boolean selected, boolean relative)
	{
		super(item, selected, relative);
		setOpaque(true);
		setBorder(matteBorder);
	}

	/**
	 * Computed from the selection state on every call, so setBackground has no visible effect on
	 * this panel.
	 */
	public Color getBackground()
	{
		return isSelected() ? SELECTED_BACKGROUND : WHITE_BACKGROUND;
	}

	@Override
	public void onSelectionChanged(boolean state)
	{
		super.onSelectionChanged(state);
		// A selected item gets the matte border and returns, unless breakLoops is set, in which
		// case the line border replaces it. A deselected item always ends with the line border.
		if (state)
		{
			setBorder(matteBorder);
			if (!ActionTracker.breakLoops)
				return;
		}
		setBorder(lineBorder);
	}
}
