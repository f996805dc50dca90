/*
 * Mouse listener holding a ColumnSettingsDialog that, on a click count above one, queues a
 * DeferredRefreshTask on the Swing event thread through invokeLater rather than running it inside
 * the click handler.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class OwnerDoubleClickListener extends MouseAdapter
{

    final ColumnSettingsDialog owner;
    
    OwnerDoubleClickListener(ColumnSettingsDialog owner)
    {
        super();
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e)
    {
        if(e.getClickCount() > 1)
        {
            SwingUtilities.invokeLater(new DeferredRefreshTask(this));
        }
    }

}
