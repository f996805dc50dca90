/*
 * Singleton menu with a bold EditTextAction item and a separator placed ahead of the shared block
 * that super.populate() appends.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions2.EditTextAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public class BoldHeaderToolMenu extends AbstractPopupMenu {
	private static final BoldHeaderToolMenu INSTANCE = new BoldHeaderToolMenu();

	public static BoldHeaderToolMenu getInstance() {
		return INSTANCE;
	}

	@Override
	public void populate() {
		JMenuItem viewMenuAction = EditTextAction.INSTANCE.createMenuItem();
		viewMenuAction.setFont(viewMenuAction.getFont().deriveFont(Font.BOLD));
		add(viewMenuAction);
		addSeparator();

		super.populate();
	}
}
