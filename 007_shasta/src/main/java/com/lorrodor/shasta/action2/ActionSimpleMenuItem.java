/*
 * Plain menu item for an action that always clears its tooltip; BaseAction uses it for items
 * without icons.
 */
package com.lorrodor.shasta.action2;

import javax.swing.Action;
import javax.swing.JMenuItem;

class ActionSimpleMenuItem extends JMenuItem {
	private static final long serialVersionUID = 844831066591669036L;
	final BaseAction owner;

	/**
	 * Ctor.
	 * @param owner Action handler
	 */
	ActionSimpleMenuItem(BaseAction owner, Action a) {
		super(a);
		this.owner = owner;
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(null);
	}
}
