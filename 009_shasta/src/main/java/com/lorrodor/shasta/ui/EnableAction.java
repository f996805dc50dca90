/*
 * Action that closes its InlineEditor by calling close(true), but only while the editor reports
 * itself active; otherwise the event does nothing.
 */
package com.lorrodor.shasta.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EnableAction extends AbstractAction {
	final InlineEditor owner;
	
	EnableAction(InlineEditor owner) {
		super();
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (this.owner.isActive()) {
			this.owner.close(true);
		}
	}
}
