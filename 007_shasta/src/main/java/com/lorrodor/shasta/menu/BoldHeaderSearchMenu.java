package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions2.ApplyAction;
import com.lorrodor.shasta.actions2.EntryMenuAction;
import com.lorrodor.shasta.actions2.PropertyEditAction;
import com.lorrodor.shasta.actions2.ResetAction;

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
		add(ResetAction.instance.createMenuItem());
		add(ApplyAction.instance.createMenuItem());
		addSeparator();

		super.populate();
	}
}
