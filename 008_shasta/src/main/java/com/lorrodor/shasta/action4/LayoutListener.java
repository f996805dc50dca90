package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.document.DocumentItem;

class LayoutListener implements DocumentListener2
{
	final ExportAction owner;

	LayoutListener(ExportAction owner)
	{
		this.owner = owner;
	}

	@Override
	public void onReady(DocumentItem view)
	{
		ExportAction.getDialog(owner).show();
	}

	@Override
	public void onCancel(DocumentItem view)
	{
	}
}
