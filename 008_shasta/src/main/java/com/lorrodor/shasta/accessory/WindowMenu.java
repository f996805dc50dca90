/*
 * Window menu variant: after the base items it adds a separator, a context submenu and a
 * property-edit item, then another separator and the placed-dialog item. A private constructor and
 * an eagerly created static field give one shared instance.
 */
package com.lorrodor.shasta.accessory;

import com.lorrodor.shasta.action8.ContextMenuAction;
import com.lorrodor.shasta.ui.action.PlacedDialogAction;
import com.lorrodor.shasta.actions2.PropertyEditAction;

public class WindowMenu extends BaseMenu {
	private static final WindowMenu instance10 = new WindowMenu();

	private WindowMenu() {
	}

	public static WindowMenu getInstance7() {
		return instance10;
	}

	@Override
	public void populate() {
		super.populate();
		addSeparator();
		add(ContextMenuAction.instance.createMenu());
		add(PropertyEditAction.instance.createMenuItem());
		addSeparator();
		add(PlacedDialogAction.instance.createMenuItem());
	}
}
