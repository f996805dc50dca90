/*
 * Singleton menu with a bold EditViewletAction header and a separator, the shared block from
 * super.populate(), and a trailing group of two items after another separator.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.menu.EditViewletAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public class BoldHeaderStatusMenu extends AbstractPopupMenu {
	private static BoldHeaderStatusMenu INSTANCE = new BoldHeaderStatusMenu();

	public static BoldHeaderStatusMenu getInstance() {
		return INSTANCE;
	}

	@Override
	protected void populate() {
		JMenuItem statusLineAction = EditViewletAction.INSTANCE.createMenuItem();
		statusLineAction.setFont(statusLineAction.getFont().deriveFont(Font.BOLD));
		add(statusLineAction);
		addSeparator();

		super.populate();
		addSeparator();

		// Neither class is imported, so both resolve from this package.
		add(SelectViewletAction.instance.createMenuItem());
		add(PropertiesAction.instance.createMenuItem());
	}
}
