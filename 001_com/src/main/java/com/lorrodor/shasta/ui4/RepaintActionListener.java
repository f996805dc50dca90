/*
 * On any action, invalidates and repaints the component that IconOwner returns for its owner.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintActionListener implements ActionListener {
	final IconOwner owner;

	RepaintActionListener(IconOwner owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		IconOwner.getComponent(owner).invalidate();
		IconOwner.getComponent(owner).repaint();
	}
}
