package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.view.BaseDocument;

import java.awt.Dimension;

class SizeChange extends LayoutChange
{
	public SizeChange(BaseDocument view, Dimension oldSize, Dimension newSize)
	{
		super(null);

		this.view = view;
		this.oldSize = oldSize;
		this.newSize = newSize;
	}

	private BaseDocument view;
	private Dimension oldSize;
	private Dimension newSize;

	@Override public void apply()
	{
		view.setWidth(oldSize.width);
		view.setHeight(oldSize.height);
		view.getViewport().setWidth(newSize.width);
		view.getViewport().setHeight(newSize.height);
	}
}
