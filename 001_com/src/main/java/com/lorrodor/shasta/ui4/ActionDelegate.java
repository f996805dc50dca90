package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the action host on action events
 * 
 */

class ActionDelegate implements ActionListener {

	/**
	 * Owning action host
	 */

	final ActionHost owner;

	/**
	 * Value constructor
	 * 
	 * @param that -- owning action host
	 */

	ActionDelegate(final ActionHost that) {
		super();
		this.owner = that;
	}

	/**
	 * Refresh state on events
	 */

	public void actionPerformed(ActionEvent e) {
		ActionHost.getHost(owner).refresh();
	}
}
