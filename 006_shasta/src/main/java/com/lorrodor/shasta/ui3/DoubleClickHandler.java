/*
 * Opens its settings panel when a double click arrives, by passing that panel to
 * SettingsPanel.onDoubleClick.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickHandler 
	extends MouseAdapter
{

    final SettingsPanel panel;


    DoubleClickHandler(SettingsPanel containerpanel)
    {
	panel = containerpanel;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
	// A click count above one covers double clicks and any faster repeats.
	if(mouseevent.getClickCount() > 1)
	    SettingsPanel.onDoubleClick(panel);
    }
}
