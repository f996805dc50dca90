/*
 * Invalidates and repaints the panel of the given DialogWindow when an action fires, fetching the
 * panel through DialogWindow.getPanel on each call.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintOnActionListener implements ActionListener {

	final DialogWindow owner;

	RepaintOnActionListener(final DialogWindow owner) {
		this.owner= owner;
	}

	public void actionPerformed(final ActionEvent e) {
		DialogWindow.getPanel(owner).invalidate();
		DialogWindow.getPanel(owner).repaint();
	}

}
