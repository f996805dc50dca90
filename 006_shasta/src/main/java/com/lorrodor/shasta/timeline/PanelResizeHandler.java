/*
 * On every resize of the component it listens to, makes the overview's empty area visible exactly
 * when the timeline panel overflows horizontally, then has the panel refresh its height.
 */
package com.lorrodor.shasta.timeline;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelResizeHandler extends ComponentAdapter {

    final TimelinePanel panel;

    /**
     * Creates the handler.
     */
    PanelResizeHandler(TimelinePanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void componentResized(ComponentEvent evt) {
        boolean hadOverflow = panel.hasHorizontalOverflow();

        TimelinePanel.getOverview(panel).setEmptyVisible(hadOverflow);

        TimelinePanel.refreshHeight(panel);
    }
}
