/*
 * Singleton menu that opens with a bold PropertyEditAction item and, with no separator between
 * them, a submenu from EntryMenuAction.createMenu and two more items. A separator then precedes
 * the shared block from super.populate(), which comes last.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action8.EnableAction;
import com.lorrodor.shasta.actions2.EntryMenuAction;
import com.lorrodor.shasta.actions2.PropertyEditAction;
import com.lorrodor.shasta.action8.ActivateAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public class BoldHeaderSearchMenu extends AbstractPopupMenu {
	private static final BoldHeaderSearchMenu INSTANCE = new BoldHeaderSearchMenu();

	public static BoldHeaderSearchMenu getInstance() {
		return INSTANCE;
	}

	@Override
	public void populate() {
		JMenuItem facetEditAction = PropertyEditAction.instance.createMenuItem();
		facetEditAction.setFont(facetEditAction.getFont().deriveFont(Font.BOLD));
		add(facetEditAction);

		add(EntryMenuAction.instance.createMenu());
		add(ActivateAction.instance.createMenuItem());
		add(EnableAction.instance.createMenuItem());
		addSeparator();

		super.populate();
	}
}
