/*
 * Tools menu variant that adds a separator, a shape-edit item and a placed-dialog item after the
 * base items. It declares no constructor, so the implicit public one permits further instances.
 */
package com.lorrodor.shasta.accessory;

import com.lorrodor.shasta.ui.action.PlacedDialogAction;
import com.lorrodor.shasta.action8.ShapeEditAction;

public class ToolsMenu extends BaseMenu {
	private static final ToolsMenu instance5 = new ToolsMenu();

	public static ToolsMenu getInstance2() {
		return instance5;
	}

	@Override
	public void populate() {
		super.populate();
		addSeparator();
		add(ShapeEditAction.instance.createMenuItem());
		add(PlacedDialogAction.instance.createMenuItem());
	}
}
