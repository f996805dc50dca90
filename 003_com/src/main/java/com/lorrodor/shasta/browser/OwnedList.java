package com.lorrodor.shasta.browser;

import java.awt.Graphics;

import javax.swing.JList;

/**
 * An extension of JList that maintains a reference to its owner.
 */
final class OwnedList extends JList {
	
	// parents
	final ListOwner owner;

	/**
	 * Creates a new list.
	 * 
	 * @param owner the list owner
	 */
	OwnedList(ListOwner owner) {
		this.owner = owner;
	}
	
	/**
	 * Paints the list, telling the owner while painting is in progress.
	 * 
	 * @param graphics the graphics context
	 */
	@Override
	public void paint(Graphics graphics) {
		ListOwner.setPainting(owner, true);
		super.paint(graphics);
		ListOwner.setPainting(owner, false);
	}
	
}
