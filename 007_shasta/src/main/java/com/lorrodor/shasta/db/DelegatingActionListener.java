/*
 * Sends every action event to StartPagePanel.triggerReload for the owning panel and ignores the
 * event itself.
 */
package com.lorrodor.shasta.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener  implements ActionListener {

	final StartPagePanel owner;

	DelegatingActionListener(final StartPagePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StartPagePanel.triggerReload(owner);
	}

}
