package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public class WideView extends Document2
{
	public WideView()
	{
		getStyle().setWidth(65);
		getStyle().setSelectable(true);
		getStyle().setPinned(true);
		getStyle().setCollapsed(true);
	}

	@Override
	public DocumentType getType()
	{
		return DefaultToolbar.INSTANCE;
	}
}
