/*
 * Closes its layout options dialog on a double click by queuing a CloseTask built with this
 * listener.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class OpenOnDoubleClickListener 
	extends MouseAdapter
{

    final LayoutOptionsDialog owner;

    OpenOnDoubleClickListener(LayoutOptionsDialog optionsdialog)
    {
	owner = optionsdialog;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
	// invokeLater runs the close after the current mouse event has finished.
	if(mouseevent.getClickCount() > 1)
	    SwingUtilities.invokeLater(
		new CloseTask(this)
	    );
    }
}
