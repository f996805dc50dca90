package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowAdapter extends ComponentAdapter
{
	@Override
	public void componentShown(ComponentEvent e)
	{
		PageRangePanel.getNameField(owner).requestFocus();
	}

	FocusOnShowAdapter(PageRangePanel owner)
	{
		this.owner = owner;
	}

	final PageRangePanel owner;

}
