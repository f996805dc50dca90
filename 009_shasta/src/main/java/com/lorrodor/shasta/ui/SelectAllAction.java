package com.lorrodor.shasta.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls PageListPanel.fireSelectionOf on its owner with a null page argument and flags
 * true then false, ignoring any key modifiers.
 */
class SelectAllAction extends AbstractAction {
	final PageListPanel owner;
	
	SelectAllAction(PageListPanel owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		PageListPanel.fireSelectionOf(this.owner, null, true, false);
	}
}
