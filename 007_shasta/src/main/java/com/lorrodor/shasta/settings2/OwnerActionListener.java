/*
 * Forwards every action event to AppFlags.refreshRowsOf for the AppFlags instance it was created
 * with.
 */
package com.lorrodor.shasta.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {

	final AppFlags owner;

	OwnerActionListener(AppFlags owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		AppFlags.refreshRowsOf(owner);
	}

}
