/*
 * Any mouse click puts the shared ActionTracker into slide-selection mode.
 */
package com.lorrodor.shasta.selectionpanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ModeSwitchAdapter extends MouseAdapter
{
	final SlideSorterPanel view;
	final TimelinePanel toolbar;

	ModeSwitchAdapter(TimelinePanel toolbar, SlideSorterPanel view)
	{
		this.toolbar = toolbar;
		this.view = view;
	}

	public void mouseClicked(MouseEvent e)
	{
		// Checked first, so setMode runs only when the mode actually changes.
		if (ActionTracker.getInstance().getMode() != TrackEvent.SLIDE_SELECT)
			ActionTracker.getInstance().setMode(TrackEvent.SLIDE_SELECT);
	}
}
