package com.lorrodor.shasta.timeline;

import com.lorrodor.shasta.selectionpanel.TrackEvent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the slide grid switches the timeline to slide selection
 * (as the left-out 006 timeline.SlideSelectClickListener and 002 selectionpanel.ModeSwitchAdapter).
 */
class SlideSelectMouseAdapter extends MouseAdapter
{
    final SlideGridPanel pane;

    SlideSelectMouseAdapter(SlideGridPanel pane)
    {
        this.pane = pane;
    }

    public void mouseClicked(MouseEvent e)
    {
        if (ZoomManager.getInstance().getViewMode() != TrackEvent.SLIDE_SELECT)
            ZoomManager.getInstance().setViewMode(TrackEvent.SLIDE_SELECT);
    }
}
