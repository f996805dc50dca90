package com.lorrodor.shasta.ui4;

import java.awt.event.MouseEvent;

import com.lorrodor.shasta.ui2.MotionAdapter;

class DoubleClickAdapter extends MotionAdapter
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
