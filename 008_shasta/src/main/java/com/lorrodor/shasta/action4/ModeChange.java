/*
 * Holds a sequence group and a layout mode. apply sets that mode, so ArrangeTask records one
 * ModeChange before a switch and one after.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.SlideGroup;

class ModeChange extends LayoutChange
{
	public ModeChange(SlideGroup view, DisplayMode alignment)
	{
		super(null);

		this.view = view;
		this.mode = alignment;
	}

	private SlideGroup view;
	private DisplayMode mode;

	@Override public void apply()
	{
		view.setLayout2(mode);
	}
}
