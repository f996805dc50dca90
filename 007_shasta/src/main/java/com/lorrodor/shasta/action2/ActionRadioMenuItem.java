/*
 * Radio menu item for an action, showing neither icon nor tooltip.
 */
package com.lorrodor.shasta.action2;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

class ActionRadioMenuItem extends JRadioButtonMenuItem {
	private static final long serialVersionUID = -8409366095815842642L;
	final BaseAction owner;

	/**
	 * @param owner action handler
	 */
	ActionRadioMenuItem(BaseAction owner, Action a) {
		super(a);
		this.owner = owner;
	}

	@Override
	public void setIcon(Icon icon) {
		// ignore
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(null);
	}
}
