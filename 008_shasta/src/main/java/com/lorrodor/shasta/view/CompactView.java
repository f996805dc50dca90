package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public class CompactView extends BaseDocument
{
	public CompactView()
	{
		getSpacing().setWidth(0);
		getSpacing().setSelectable(false);
		getSpacing().setPinned(false);
		getSpacing().setCollapsed(false);
	}

	@Override
	public DocumentType getType()
	{
		return DefaultTransition.instance;
	}
}
