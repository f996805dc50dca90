/*
 * Menu item for an action that keeps its icons but always clears its tooltip.
 */
package com.lorrodor.shasta.action2;

import javax.swing.Action;
import javax.swing.JMenuItem;

class ActionMenuItem extends JMenuItem {
	private static final long serialVersionUID = -214990557016588010L;
	/**
	 * The BaseAction that created this item.
	 */
	final BaseAction owner;

	/**
	 * @param owner action handler
	 */
	ActionMenuItem(BaseAction owner, Action a) {
		super(a);
		this.owner = owner;
	}
	
	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(null);
	}
}
