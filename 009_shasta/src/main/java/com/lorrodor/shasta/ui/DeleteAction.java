/*
 * Keyboard action that calls PageListPanel.selectDownOf on its owner, passing replace as true only
 * when Shift is not held.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction extends AbstractAction {
	final PageListPanel owner;
	
	DeleteAction(PageListPanel owner) {
		super();
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		boolean replace = 
			(e.getModifiers()&ActionEvent.SHIFT_MASK)==0;
		PageListPanel.selectDownOf(this.owner, replace);
	}
}
