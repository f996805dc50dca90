/*
 * Swing action that resets ToolManager's current tool; SelectTool binds it to the Escape key.
 */
package com.lorrodor.shasta.overlay;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StopAction extends AbstractAction {

	StopAction() {
	}

	public void actionPerformed(ActionEvent event) {
		com.lorrodor.shasta.overlay.ToolManager.getInstance().resetTool();
	}

}
