/*
 * Keyboard action that calls PageListPanel.selectNextOf on its owner. The replace flag is true
 * when the Shift modifier bit is clear and false when Shift is held.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveDownAction extends AbstractAction {
	final PageListPanel owner;
	
	MoveDownAction(PageListPanel owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		boolean replace = 
			(e.getModifiers()&ActionEvent.SHIFT_MASK)==0;
		PageListPanel.selectNextOf(this.owner, replace);
	}
}
