package com.lorrodor.shasta.about;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A simple mouse listener for monitoring double-clicks on the logo. A double-click opens the about dialog
 */
class DoubleClickListener extends MouseAdapter
{
    final AboutPanel panel;

    DoubleClickListener(
            final AboutPanel panel)
    {
        this.panel = panel;
    }

    /**
     * Called when the component is clicked
     *
     * @param e the mouse event
     */
    @Override
    public void mouseClicked(
            final MouseEvent e)
    {
        if (e.getClickCount() > 1)
        {
            AboutDialog.showAboutDialog(SwingUtilities.getWindowAncestor(panel));
        }
    }
}
