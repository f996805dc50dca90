package com.lorrodor.shasta.ui;

import java.awt.Graphics;

import javax.swing.JList;

/**
 * Subclass that notifies the owning panel before and after painting.
 */
class GuardedList extends JList {
	final AutoSizeFileListPanel owner;
	
	/**
	 * Constructor
	 */
	GuardedList(AutoSizeFileListPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void paint(Graphics g) {
		AutoSizeFileListPanel.setSizeAdjusted(owner, true);
		super.paint(g);
		AutoSizeFileListPanel.setSizeAdjusted(owner, false);
	}
}
