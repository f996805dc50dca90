/*
 * Item listener that calls the host NewWindowPanel's static onSelected hook only on SELECTED
 * events and ignores deselection events.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ToggleListener
    implements ItemListener
{

    final NewWindowPanel host;

    ToggleListener(final NewWindowPanel host)
    {
        this.host = host;
    }

    @Override
    public void itemStateChanged(final ItemEvent event)
    {
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            NewWindowPanel.onSelected(this.host);
        }
    }
}
