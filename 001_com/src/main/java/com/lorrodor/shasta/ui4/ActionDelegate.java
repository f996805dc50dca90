package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Second strip button of the colour chooser: clears the recent-colours strip
 * (as 002 ui3.RecentColorsResetListener of its twin ColorChooserDialog)
 * 
 */

class ActionDelegate implements ActionListener {

	/**
	 * Owning colour chooser
	 */

	final ColorChooserDialog owner;

	/**
	 * Value constructor
	 * 
	 * @param that -- owning colour chooser
	 */

	ActionDelegate(final ColorChooserDialog that) {
		super();
		this.owner = that;
	}

	/**
	 * Refresh state on events
	 */

	public void actionPerformed(ActionEvent e) {
		ColorChooserDialog.getRecentStrip(owner).reset();
	}
}
