/*
 * On each resize of the watched component, calls the static ContentPanel.refreshOrientation with
 * the panel passed at construction and keeps no other state.
 */
package com.lorrodor.shasta.browser;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PanelResizeAdapter extends ComponentAdapter
{

    PanelResizeAdapter(ContentPanel owner)
    {
        this.owner = owner;
    }

    final ContentPanel owner;

    /**
     * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
     */
    @Override
    public void componentResized(final ComponentEvent e)
    {
        ContentPanel.refreshOrientation(owner);
    }
}
