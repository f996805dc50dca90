package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public class CompactView extends Document2
{
	public CompactView()
	{
		getStyle().setWidth(0);
		getStyle().setSelectable(false);
		getStyle().setPinned(false);
		getStyle().setCollapsed(false);
	}

	@Override
	public DocumentType getType()
	{
		return DefaultTransition.instance;
	}
}
