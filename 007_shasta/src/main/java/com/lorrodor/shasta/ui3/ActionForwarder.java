/*
 * Relays every action event it gets to CaptureSizeDialog.refreshLayout for the dialog given at
 * construction, ignoring the event's source and contents.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {
	
	final CaptureSizeDialog owner;
					
	ActionForwarder(CaptureSizeDialog owner) {
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(final ActionEvent event) {
		CaptureSizeDialog.refreshLayout(owner);
	}
}
