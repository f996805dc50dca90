/*
 * Switches the shared zoom manager to slide-select view mode when a mouse click arrives. The mode
 * check before the call means no setter call is made while that mode is already active.
 */
package com.lorrodor.shasta.timeline;


import com.lorrodor.shasta.selectionpanel.TrackEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SlideSelectClickListener extends MouseAdapter {

    final ScrollArea pane;
    final SlideHeader host;

    /**
     * Creates the listener.
     *
     * @param host   host object that owns this
     * @param pane   associated pane
     */
    SlideSelectClickListener(SlideHeader host, ScrollArea pane) {
        super();
        this.host = host;
        this.pane = pane;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        if (ZoomManager.getInstance().getViewMode() != TrackEvent.SLIDE_SELECT) {
            ZoomManager.getInstance().setViewMode(TrackEvent.SLIDE_SELECT);
        }
    }
}
