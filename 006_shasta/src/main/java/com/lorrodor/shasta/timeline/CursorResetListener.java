package com.lorrodor.shasta.timeline;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class CursorResetListener extends MouseMotionAdapter {

    final ScrollArea pane;

    /**
     * Creates the listener.
     *
     * @param pane   pane whose cursor to reset
     */
    CursorResetListener(ScrollArea pane) {
        super();
        this.pane = pane;
    }

    @Override
    public void mouseMoved(MouseEvent evt) {
        // reset cursor on move
        pane.setCursor(Cursor.getDefaultCursor());
    }
}
