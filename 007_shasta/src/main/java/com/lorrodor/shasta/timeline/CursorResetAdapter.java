package com.lorrodor.shasta.timeline;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Resets the timeline view's cursor when the mouse moves over its slide row
 * (as 002 selectionpanel.CursorResetListener does for SlideSorterPanel).
 */
class CursorResetAdapter extends MouseMotionAdapter
{
    final TimelineView view;

    CursorResetAdapter(TimelineView view)
    {
        this.view = view;
    }

    public void mouseMoved(MouseEvent e)
    {
        view.setCursor(Cursor.getDefaultCursor());
    }
}
