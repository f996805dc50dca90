package com.lorrodor.shasta.events;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** CloseAction resets the current tool of the ToolManager.
 */

class CloseAction extends AbstractAction
{
    private CloseAction() {}
    
    public void actionPerformed(final ActionEvent event) {
	ToolManager.getInstance().resetTool();
    }

    CloseAction(final Marker marker) {
	this();
    }
}
