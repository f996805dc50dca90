/*
 * Forwards every resize of the component it is attached to into owner.updateLayout, using the
 * owner it was constructed with.
 */
package com.lorrodor.shasta.browser;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ListResizeAdapter extends ComponentAdapter
{

    ListResizeAdapter(ListOwner owner)
    {
        this.owner = owner;
    }

    final ListOwner owner;

    @Override
    public void componentResized(final ComponentEvent e)
    {
        owner.updateLayout();
    }
}
