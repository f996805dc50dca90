/*
 * A RefreshingMenu that ticks the check box item whose stored Integer equals the stroke width of
 * the element supplied by the owning ItemCountMenuAction. Items are read from the menu's popup;
 * each must be a JCheckBoxMenuItem carrying an Integer client property under valueKey.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.ui.RefreshingMenu;
import com.lorrodor.shasta.view.PortedShape;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/** 
 * Dynamic menu listing possible item counts
 */
class SelectionMenu extends RefreshingMenu {
	
	/**
	 * Client-property key under which each item holds its Integer value.
	 */
	private static final String valueKey = decode(""); // Integer

	final ItemCountMenuAction owner;
	
	SelectionMenu(ItemCountMenuAction owner, Action action) {
		super(action);
		this.owner = owner;
	}

	/** Decodes a string stored in encrypted form */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void refresh() {
		// Without an element, the item states are left as they were.
		PortedShape element = owner.getCurrentCount();
		if (element == null)
			return;

		int count = element.getStrokeWidth();

		// The menu's first sub-element is its popup; the items are the popup's own sub-elements.
		MenuElement[] subMenus = getSubElements();
		JPopupMenu popup = (JPopupMenu) subMenus[0];
		subMenus = popup.getSubElements();
		
		// Refresh all menu items
		for (int i = 0; i < subMenus.length; i++) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem) subMenus[i];
			// Example: with stroke width 3, only the item storing 3 ends up selected and every
			// other item is cleared.
			boolean selected = count == ((Integer) item.getClientProperty(valueKey)).intValue();
			item.setSelected(selected);
		}
	} 
	
}
