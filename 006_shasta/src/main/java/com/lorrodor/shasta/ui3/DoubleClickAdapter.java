/*
 * Watches for repeated clicks and answers a multi-click by posting a TaskRunner built with this
 * adapter to the Swing event queue.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DoubleClickAdapter extends MouseAdapter
{
    final ListPickerDialog owner;

    DoubleClickAdapter(ListPickerDialog owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
        // Any click count above one counts, so triple clicks fire too. The work is deferred with
        // invokeLater so it runs after the current event.
        if (e.getClickCount() > 1)
        {
            Runnable r=new TaskRunner(this);
            SwingUtilities.invokeLater(r);
        }
    }
    
}
