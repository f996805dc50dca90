/*
 * Singleton AbstractPopupMenu that puts a bold GeometryAction item and a separator ahead of the
 * shared block from super.populate().
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions2.GeometryAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public class BoldHeaderInfoMenu extends AbstractPopupMenu {
	private static final BoldHeaderInfoMenu INSTANCE = new BoldHeaderInfoMenu();

	public static BoldHeaderInfoMenu getInstance() {
		return INSTANCE;
	}

	@Override
	public void populate() {
		JMenuItem geometryAction = GeometryAction.instance.createMenuItem();
		geometryAction.setFont(geometryAction.getFont().deriveFont(Font.BOLD));
		add(geometryAction);
		addSeparator();

		super.populate();
	}
}
