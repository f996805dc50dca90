/*
 * Split pane whose resize weight is recomputed from the parent's height each time it is queried.
 */
package com.lorrodor.shasta.db;

class ResizeWeightSplitPane
	extends StyledSplitPane
{
	ResizeWeightSplitPane(
			final StartPage o5,
			int orientation,
			boolean continuousLayout,
			java.awt.Component leftComponent,
			java.awt.Component rightComponent)
	{
		super(o5, orientation, continuousLayout, leftComponent, rightComponent);

		owner5 = o5;
	}


	public double getResizeWeight()
	{
		// Checking the height first also avoids dividing by zero.
		if (getParent() != null
				&& getParent().getHeight() > 0) {
			int height = getParent().getHeight();
			// The weight is 0.75 times the share of height left after the lower panel's preferred
			// height. For example, height 800 with a lower panel of 200 gives 0.75 * 600 / 800 =
			// 0.5625.
			return RELATIVE_MAX_TEXT_HEIGHT * (height - StartPage.getLowerPanel(owner5).getPreferredSize().height) / height;
		} else {
			// We don't really know; hope for the best.
			return RELATIVE_MAX_TEXT_HEIGHT;
		}
	}
	
	
	private final StartPage owner5;											

	private static final double RELATIVE_MAX_TEXT_HEIGHT = 0.75;
}
