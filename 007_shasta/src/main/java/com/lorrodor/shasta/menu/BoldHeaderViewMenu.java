/*
 * Singleton menu: a bold EditItemAction header and a separator, the shared block from
 * super.populate(), then after a second separator an opacity submenu and two more items.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions2.DrawRectangleTool;
import com.lorrodor.shasta.action8.ImageSettingsAction;
import com.lorrodor.shasta.actions2.OpacityAction;
import com.lorrodor.shasta.kb.actions.EditItemAction;

import java.awt.Font;

import javax.swing.JMenuItem;

public class BoldHeaderViewMenu extends AbstractPopupMenu {
	private static BoldHeaderViewMenu INSTANCE = new BoldHeaderViewMenu();

	public static BoldHeaderViewMenu getInstance() {
		return INSTANCE;
	}

	@Override
	protected void populate() {
		JMenuItem viewMenuAction = EditItemAction.instance.createMenuItem();
		viewMenuAction.setFont(viewMenuAction.getFont().deriveFont(Font.BOLD));
		add(viewMenuAction);
		addSeparator();

		super.populate();
		addSeparator();

		// createOpacityMenu yields a submenu rather than a single item, and updateActions still
		// reaches its children by recursion.
		add(OpacityAction.INSTANCE.createOpacityMenu());
		add(ImageSettingsAction.instance.createMenuItem());
		add(DrawRectangleTool.INSTANCE.createMenuItem());
	}
}
