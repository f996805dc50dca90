/*
 * Singleton menu with a bold ArrangeAction header, a separator and four plain action items.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions.ItemSetA;
import com.lorrodor.shasta.actions.ItemSetC;
import com.lorrodor.shasta.action.common.PasteAction;
import com.lorrodor.shasta.actions.RemoveAction;
import com.lorrodor.shasta.action4.ArrangeAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public class BoldHeaderPopupMenu extends AbstractPopupMenu {
	private static BoldHeaderPopupMenu INSTANCE = new BoldHeaderPopupMenu();

	public static BoldHeaderPopupMenu getInstance() {
		return INSTANCE;
	}

	/**
	 * Never calls super.populate(), so none of AbstractPopupMenu's shared entries or submenus
	 * appear; the PasteAction here is the action.common one, not the action4 one the shared block
	 * uses.
	 */
	@Override
	protected void populate() {
		JMenuItem boldHeaderItem = ArrangeAction.instance.createMenuItem();
		boldHeaderItem.setFont(boldHeaderItem.getFont().deriveFont(Font.BOLD));
		add(boldHeaderItem);
		addSeparator();

		add(ItemSetC.instance.createMenuItem());
		add(ItemSetA.instance.createMenuItem());
		add(PasteAction.instance.createMenuItem());
		add(RemoveAction.instance.createMenuItem());
	}
}
