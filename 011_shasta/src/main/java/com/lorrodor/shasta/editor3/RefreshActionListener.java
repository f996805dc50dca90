/*
 * Routes each action event to SnippetPanel.callRefresh on the owning panel.
 */
package com.lorrodor.shasta.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
	final SnippetPanel owner;
	
	RefreshActionListener(SnippetPanel panel) {
		owner = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		SnippetPanel.callRefresh(owner);
	}
}
