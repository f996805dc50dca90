package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public class WideView extends BaseDocument
{
	public WideView()
	{
		getSpacing().setWidth(65);
		getSpacing().setSelectable(true);
		getSpacing().setPinned(true);
		getSpacing().setCollapsed(true);
	}

	@Override
	public DocumentType getType()
	{
		return DefaultToolbar.INSTANCE;
	}
}
