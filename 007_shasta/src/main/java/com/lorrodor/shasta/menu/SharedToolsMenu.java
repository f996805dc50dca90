/*
 * Singleton menu that follows the shared block from super.populate() with a separator, an
 * EntryMenuAction submenu, a PropertyEditAction item, another separator and a SoundPickerAction
 * item.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions2.EntryMenuAction;
import com.lorrodor.shasta.actions2.PropertyEditAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;

public class SharedToolsMenu extends AbstractPopupMenu {
	private static final SharedToolsMenu INSTANCE = new SharedToolsMenu();

	private SharedToolsMenu() {
		// instantiate via getInstance
	}

	public static SharedToolsMenu getInstance() {
		return INSTANCE;
	}

	@Override
	public void populate() {
		super.populate();
		addSeparator();
		add(EntryMenuAction.instance.createMenu());
		add(PropertyEditAction.instance.createMenuItem());
		addSeparator();
		add(SoundPickerAction.instance.createMenuItem());
	}
}
