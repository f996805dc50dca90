package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener implements ActionListener {
	final OptionsDialog owner;
	
	/**
	 * Creates a new listener.
	 */
	DialogActionListener(OptionsDialog theOwner) {
		owner = theOwner;
	}

	/**
	 * Forwards the action event to the owner.
	 */
	public void actionPerformed(ActionEvent e) {
		owner.actionPerformed(e);
	}
}
