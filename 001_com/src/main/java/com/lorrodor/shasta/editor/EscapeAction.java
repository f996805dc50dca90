/*
 * Swing action that, when performed, resets the current tool through the tool manager, ignoring
 * the event details.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.overlay.ToolManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Quits the active tool when performed.
 * 
 *
 */
final class EscapeAction extends AbstractAction {

	EscapeAction() {}
	
	public void actionPerformed(ActionEvent event) {
		
		ToolManager.getInstance().resetTool();
	}
}
