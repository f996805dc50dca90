/*
 * Calls the SnippetPanel's edit action on any click whose click count is above one, so double and
 * triple clicks both trigger it.
 */
package com.lorrodor.shasta.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter {
	final SnippetPanel owner;
	
	DoubleClickAdapter(SnippetPanel panel) {
		super();
		owner = panel;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getClickCount() > 1)
			SnippetPanel.callEdit(owner);
	}
}
