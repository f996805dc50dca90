package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.Alignment;
import com.lorrodor.shasta.view.PageSequence;

class ModeChange extends LayoutChange
{
	public ModeChange(PageSequence view, Alignment alignment)
	{
		super(null);

		this.view = view;
		this.mode = alignment;
	}

	private PageSequence view;
	private Alignment mode;

	@Override public void apply()
	{
		view.setAlignment(mode);
	}
}
