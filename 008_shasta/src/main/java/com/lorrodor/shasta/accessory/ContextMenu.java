/*
 * Context menu variant whose populate runs the base menu's populate and then adds a separator plus
 * property-edit and placed-dialog items. One instance is created at class initialization and
 * returned by the getter.
 */
package com.lorrodor.shasta.accessory;

import com.lorrodor.shasta.ui.action.PlacedDialogAction;
import com.lorrodor.shasta.actions2.PropertyEditAction;

public class ContextMenu extends BaseMenu {
	private static final ContextMenu instance11 = new ContextMenu();

	private ContextMenu() {
	}

	public static ContextMenu getInstance8() {
		return instance11;
	}

	@Override
	public void populate() {
		super.populate();
		addSeparator();
		add(PropertyEditAction.instance.createMenuItem());
		add(PlacedDialogAction.instance.createMenuItem());
	}
}
