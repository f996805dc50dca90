/*
 * Singleton context menu with a leading separator and two action items; super.populate() is
 * ContextPopupMenu's empty method, so it adds nothing before them.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action4.ToolOptionsAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;

public class BasicPopupMenu extends ContextPopupMenu {
	private static final BasicPopupMenu INSTANCE = new BasicPopupMenu();

	private BasicPopupMenu() {
		// instantiate via getInstance
	}

	public static BasicPopupMenu getInstance() {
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
