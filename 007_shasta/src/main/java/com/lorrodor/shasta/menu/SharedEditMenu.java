/*
 * Singleton menu that adds a separator and three action items after the shared block from
 * super.populate(); the private constructor means only this class can create instances.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action4.PositionedDialogAction;
import com.lorrodor.shasta.actions2.PropertyEditAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;

public class SharedEditMenu extends AbstractPopupMenu {
	private static final SharedEditMenu INSTANCE = new SharedEditMenu();

	private SharedEditMenu() {
		// instantiate via getInstance
	}

	public static SharedEditMenu getInstance() {
		return INSTANCE;
	}

	@Override
	public void populate() {
		super.populate();
		addSeparator();
		add(PropertyEditAction.instance.createMenuItem());
		add(PositionedDialogAction.instance.createMenuItem());
		add(SoundPickerAction.instance.createMenuItem());
	}
}
