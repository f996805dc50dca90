package com.lorrodor.shasta.dialog;

import java.awt.Component;

/**
 * The split pane of the start panel's lower part: the extra height goes to
 * the top component, the bottom keeps its preferred height.
 */
class LowerSplitPane extends StartSplitPane
{
	private static final double RELATIVE_MAX_TEXT_HEIGHT = 0.75;

	LowerSplitPane(StartPanel owner, int orientation, boolean continuousLayout,
			Component topComponent, Component bottomComponent)
	{
		super(owner, orientation, continuousLayout, topComponent, bottomComponent);
	}

	public double getResizeWeight()
	{
		if (getParent() != null && getParent().getHeight() > 0) {
			int height = getParent().getHeight();
			return RELATIVE_MAX_TEXT_HEIGHT * (height - getBottomComponent().getPreferredSize().height) / height;
		}
		return RELATIVE_MAX_TEXT_HEIGHT;
	}
}
