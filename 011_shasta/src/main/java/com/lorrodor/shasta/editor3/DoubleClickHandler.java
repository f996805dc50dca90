/*
 * Triggers the SnippetPanel's edit action whenever a mouse click arrives with a click count
 * greater than one, ignoring single clicks.
 */
package com.lorrodor.shasta.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickHandler extends MouseAdapter {
	final SnippetPanel owner;
	
	DoubleClickHandler(SnippetPanel panel) {
		super();
		owner = panel;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getClickCount() > 1)
			SnippetPanel.callEdit(owner);
	}
}
