/*
 * Mouse listener that asks the image picker panel to edit its selected item on any click whose
 * count is above one. A triple click therefore fires on both the second and third click.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.MouseEvent;

import java.awt.event.MouseAdapter;

class DoubleClickAdapter extends MouseAdapter
{
    final ImagePickerPanel panel;
    
    DoubleClickAdapter(final ImagePickerPanel panel) {
        this.panel = panel;
    }
    
    @Override()
    public void mouseClicked(final MouseEvent evt)
    {
        if (evt.getClickCount() > 1) {
            ImagePickerPanel.editSelectedOf(panel);
        }
    }
}
