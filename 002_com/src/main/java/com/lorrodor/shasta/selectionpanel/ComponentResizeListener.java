package com.lorrodor.shasta.selectionpanel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listens for the panel to be resized, then launches a re-layout for the
 * components inside.
 */
class ComponentResizeListener extends ComponentAdapter
{
    final SlideshowToolbar panel;

    ComponentResizeListener(SlideshowToolbar panel)
    {
        this.panel = panel;
    }

    public void componentResized(ComponentEvent event)
    {
        boolean wide = panel.isHorizontallyScrollable();
        SlideshowToolbar.getThumbnailList(panel).setExpanded(wide);
        SlideshowToolbar.revalidateAncestorOf(panel);
    }
}
