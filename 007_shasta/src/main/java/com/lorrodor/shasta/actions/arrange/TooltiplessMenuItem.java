/*
 * A menu item that discards tooltip text: every setToolTipText call passes null to JMenuItem
 * instead. It also keeps its owning UpdatingMenu in a package-visible field.
 */
package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.ui2.UpdatingMenu;

import javax.swing.Icon;
import javax.swing.JMenuItem;

class TooltiplessMenuItem extends JMenuItem {
	private static final long serialVersionUID = 2972490549431881070L;
	final UpdatingMenu owner;

	TooltiplessMenuItem(UpdatingMenu owner, String name, Icon icon) {
		super(name, icon);

		this.owner = owner;
	}

	/**
	 * Tool tips are suppressed for this item.
	 * 
	 * @param text String
	 */
	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(null);
	}
}
