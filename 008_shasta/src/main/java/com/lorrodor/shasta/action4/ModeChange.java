package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.PageSequence;

class ModeChange extends LayoutChange
{
	public ModeChange(PageSequence view, DisplayMode alignment)
	{
		super(null);

		this.view = view;
		this.mode = alignment;
	}

	private PageSequence view;
	private DisplayMode mode;

	@Override public void apply()
	{
		view.setAlignment(mode);
	}
}
