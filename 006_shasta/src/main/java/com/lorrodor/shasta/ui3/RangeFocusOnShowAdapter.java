/*
 * Each time the watched component is shown, moves keyboard focus to the PageRangePanel's name
 * field.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class RangeFocusOnShowAdapter extends ComponentAdapter
{
	@Override
	public void componentShown(ComponentEvent e)
	{
		PageRangePanel.getNameField(owner).requestFocus();
	}

	RangeFocusOnShowAdapter(PageRangePanel owner)
	{
		this.owner = owner;
	}

	final PageRangePanel owner;

}
