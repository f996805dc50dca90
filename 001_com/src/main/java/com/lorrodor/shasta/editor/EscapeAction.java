package com.lorrodor.shasta.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Quits the active tool when performed.
 * 
 *
 */
final class EscapeAction extends AbstractAction {

	private EscapeAction() {}
	
	public void actionPerformed(ActionEvent event) {
		
		ToolManager.getInstance().quitTool();
	}
}
