package com.lorrodor.shasta.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the workspace panel out anew (side by side or one above the other)
 * whenever it is resized.
 */
final class ResizeListener extends ComponentAdapter
{
    final WorkspacePanel owner;

    ResizeListener(WorkspacePanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        WorkspacePanel.refreshOrientation(owner);
    }
}
