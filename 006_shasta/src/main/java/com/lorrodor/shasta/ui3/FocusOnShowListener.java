/*
 * Each time the watched component is shown, moves keyboard focus to the PageRangeDialog's first
 * check box.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FocusOnShowListener extends ComponentAdapter
{
	@Override
	public void componentShown(ComponentEvent e)
	{
		PageRangeDialog.getFirstCheckBox(owner).requestFocus();
	}

	FocusOnShowListener(PageRangeDialog owner)
	{
		this.owner = owner;
	}

	final PageRangeDialog owner;

}
