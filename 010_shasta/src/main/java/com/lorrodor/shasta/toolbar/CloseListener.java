package com.lorrodor.shasta.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of a tool panel's close button: hides the panel.
 */
class CloseListener implements ActionListener
{
private final ToolPanel panel;

CloseListener(ToolPanel panel)
   {
   this.panel = panel;
   }

public void actionPerformed(ActionEvent event)
   {
   panel.setVisible(false);
   }
}
