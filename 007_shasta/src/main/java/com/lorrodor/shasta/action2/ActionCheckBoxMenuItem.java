/*
 * Check box menu item for an action, showing neither icon nor tooltip.
 */
package com.lorrodor.shasta.action2;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

class ActionCheckBoxMenuItem extends JCheckBoxMenuItem {
	private static final long serialVersionUID = -8235093823439025615L;
	final BaseAction owner;

	/**
	 * @param owner action handler
	 */
	ActionCheckBoxMenuItem(BaseAction owner, Action a) {
		super(a);
		this.owner = owner;
	}

	@Override
	public void setIcon(Icon icon) {
		// ignore
	}

	@Override
	public void setToolTipText(String text) {
		// Passes null whatever text arrives, so the action's description never becomes a tooltip.
		super.setToolTipText(null);
	}
}
