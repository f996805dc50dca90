/*
 * Keeps the check marks of a border width submenu in step with the shape held by a CaptureOverlay.
 * refreshActions reads the target's border width and ticks each item whose Integer client property
 * equals it, clearing all others. The overlay is fixed at construction, and the menu is rebuilt
 * from its current target on each refresh.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.view.ShapeNode;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

class ZoomMenuItemsUpdater extends UpdatingMenu
{

	private static final long serialVersionUID = -7183393273359631152L;

	ZoomMenuItemsUpdater(CaptureOverlay overlay, Action icon)
	{
		super(icon);
		this.overlay = overlay;
	}

	@Override
	public void refreshActions()
	{
		ShapeNode draw = overlay.getTarget();
		// With no target, the check marks stay as they were.
		if (draw == null)
		{
			return;
		}
		int currentWidth = draw.getBorderWidth();
		// Expects the first sub-element to be the popup, with every entry a JCheckBoxMenuItem that
		// carries an Integer under PROPERTY_KEY.
		MenuElement menu[] = ((JPopupMenu) getSubElements()[0]).getSubElements();
		for (int i = 0; i < menu.length; i++)
		{
			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) menu[i];
			Integer width = (Integer) menuItem.getClientProperty(PROPERTY_KEY);
			// With a border width of 2, the item holding 2 is ticked and every other item is
			// cleared.
			menuItem.setSelected(currentWidth == width.intValue());
		}
	}

	/** Restores a string stored in XOR-encoded form. */
	private static String decode(String text)
	{
		// Same position-keyed XOR as the other actions; applying it twice returns the input.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 55;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 27;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	final CaptureOverlay overlay;
	private static final String PROPERTY_KEY = decode("");
}
