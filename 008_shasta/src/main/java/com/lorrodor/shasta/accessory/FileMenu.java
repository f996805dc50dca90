/*
 * File menu variant: after the base items it appends a separator, a context submenu and an
 * activate item, then a separator with placed-dialog and clear-container items. The private
 * constructor leaves the eager static instance as the only one.
 */
package com.lorrodor.shasta.accessory;

import com.lorrodor.shasta.action2.ClearContainerAction;
import com.lorrodor.shasta.ui.action.ActivateAction;
import com.lorrodor.shasta.action8.ContextMenuAction;
import com.lorrodor.shasta.ui.action.PlacedDialogAction;

public class FileMenu extends BaseMenu {
	private static final FileMenu instance8 = new FileMenu();

	private FileMenu() {
	}

	public static FileMenu getInstance5() {
		return instance8;
	}

	@Override
	public void populate() {
		super.populate();
		addSeparator();
		add(ContextMenuAction.instance.createMenu());
		add(ActivateAction.instance.createMenuItem());
		addSeparator();
		add(PlacedDialogAction.instance.createMenuItem());
		add(ClearContainerAction.instance.createMenuItem());
	}
}
