/*
 * View menu variant that adds a separator, an edit-text item and a placed-dialog item after the
 * base items. With no declared constructor, instances beyond the static one can be created.
 */
package com.lorrodor.shasta.accessory;

import com.lorrodor.shasta.ui.action.EditTextAction;
import com.lorrodor.shasta.ui.action.PlacedDialogAction;

public class ViewMenu extends BaseMenu {
	private static final ViewMenu instance6 = new ViewMenu();

	public static ViewMenu getInstance3() {
		return instance6;
	}

	@Override
	public void populate() {
		super.populate();
		addSeparator();
		add(EditTextAction.instance.createMenuItem());
		add(PlacedDialogAction.instance.createMenuItem());
	}
}
