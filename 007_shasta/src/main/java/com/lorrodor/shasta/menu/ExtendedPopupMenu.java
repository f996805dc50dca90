/*
 * Singleton context menu with the same content as BasicPopupMenu: a leading separator, then a
 * SoundPickerAction item and a ToolOptionsAction item, since super.populate() is
 * ContextPopupMenu's empty method.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action4.ToolOptionsAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;

public class ExtendedPopupMenu extends ContextPopupMenu {
	private static final ExtendedPopupMenu INSTANCE = new ExtendedPopupMenu();

	private ExtendedPopupMenu() {
		// instantiate via getInstance
	}

	public static ExtendedPopupMenu getInstance() {
		return INSTANCE;
	}

	@Override
	public void populate() {
		super.populate();
		addSeparator();
		add(SoundPickerAction.instance.createMenuItem());
		add(ToolOptionsAction.instance.createMenuItem());
	}
}
