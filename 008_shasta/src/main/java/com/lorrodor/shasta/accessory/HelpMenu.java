/*
 * Help menu variant whose populate only delegates to the base, so it carries just the base items.
 */
package com.lorrodor.shasta.accessory;

public class HelpMenu extends BaseMenu {
	private static final HelpMenu instance9 = new HelpMenu();

	private HelpMenu() {
	}

	public static HelpMenu getInstance6() {
		return instance9;
	}

	@Override
	public void populate() {
		super.populate();
	}
}
