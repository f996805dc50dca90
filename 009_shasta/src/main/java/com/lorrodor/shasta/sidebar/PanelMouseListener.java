package com.lorrodor.shasta.sidebar;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Expands the panel on a press and shows the menu on a right-button release
 */
class PanelMouseListener extends MouseAdapter
{
    /**
     * The panel to update
     */
    final CollapsiblePanel target;

    /**
     * The owner
     */
    final PageSelectorPanel owner;

    /**
     * Constructor
     */
    PanelMouseListener( CollapsiblePanel target, PageSelectorPanel owner )
    {
        this.target = target;
        this.owner = owner;
    }

    @Override
    public void mousePressed( MouseEvent e )
    {
        target.setExpanded(true);
    }

    @Override
    public void mouseReleased( MouseEvent e )
    {
        if ( SwingUtilities.isRightMouseButton(e) )
        {
            Point where = e.getPoint();
            PageSelectorPanel.getMenu(target.owner).showAt(target, where);
        }
    }
}
