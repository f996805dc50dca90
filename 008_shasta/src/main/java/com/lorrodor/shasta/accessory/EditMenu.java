/*
 * Edit menu variant whose populate runs the base populate first. It then adds a separator, a group
 * submenu, and fill and stroke colour toggles. After a second separator come the placed-dialog and
 * clear-container items. A single eager instance is created, and the private constructor prevents
 * others.
 */
package com.lorrodor.shasta.accessory;

import com.lorrodor.shasta.action2.ClearContainerAction;
import com.lorrodor.shasta.ui.action.ColorFillToggleAction;
import com.lorrodor.shasta.action.document.ColorStrokeToggleAction;
import com.lorrodor.shasta.settings.GroupAction;
import com.lorrodor.shasta.ui.action.PlacedDialogAction;

public class EditMenu extends BaseMenu {
	private static final EditMenu instance7 = new EditMenu();

	private EditMenu() {
	}

	public static EditMenu getInstance4() {
		return instance7;
	}

	@Override
	public void populate() {
		super.populate();
		addSeparator();
		add(GroupAction.instance.createSubmenu());
		add(ColorFillToggleAction.instance.createMenuItem());
		add(ColorStrokeToggleAction.instance.createMenuItem());
		addSeparator();
		add(PlacedDialogAction.instance.createMenuItem());
		add(ClearContainerAction.instance.createMenuItem());
	}
}
