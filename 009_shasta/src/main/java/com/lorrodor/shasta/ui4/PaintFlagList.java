package com.lorrodor.shasta.ui4;

import java.awt.Graphics;

import javax.swing.JList;

/**
 * List that marks its owner's layout as pending while it paints.
 */
class PaintFlagList extends JList {
	final AdaptiveFileList owner;
	
	
	/*
	 * Creates a list with layout pending enabled and disabled during each paint.
	 */
	PaintFlagList(AdaptiveFileList owner) {
		this.owner = owner;
	}
	
	/**
	 * Executes the UI delegate method and sets the layout pending flag to true 
	 * for the duration of the method.
	 * 
	 * @param g the graphics used to paint the component
	 */
	@Override
	public void paint(Graphics g) {
		AdaptiveFileList.setLayoutPending(owner, true);
		super.paint(g);
		AdaptiveFileList.setLayoutPending(owner, false);
	}

}
