/*
 * Handles an action event by asking the owner of its ButtonBar, found through ButtonBar.getOwner,
 * to resize with the arguments 300 and 2.
 */
package com.lorrodor.shasta.bb.dnd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Internal class ActionListener used by {@link ButtonBar}. */
class ButtonBarActionListener implements ActionListener {
	final ButtonBar bar;

	ButtonBarActionListener(ButtonBar bar) {
		this.bar = bar;
	}

	public void actionPerformed(ActionEvent e) {
		ButtonBar.getOwner(bar).resize(300, 2);
	}
}
