/*
 * Keeps a submenu of stroke-width check items in step with the current connector. refreshActions
 * gets the connector from the owning IntSettingAction, reads its stroke width, and checks the item
 * whose stored Integer equals that width while unchecking the rest.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.ui2.UpdatingMenu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

class IntCheckMenuItem extends UpdatingMenu
{
	private static final int[] mask = {52, 98, 50, 41, 29};
	private static final String strings;
	
	//	XOR-decode the stored client property key
	static
	{
		String tmpStrings = "";
		char[] dst = tmpStrings.toCharArray();
		char[] src = tmpStrings.toCharArray();
		for(int inx = 0; inx < src.length; inx += 1)
			dst[inx] = (char)(src[inx] ^ mask[inx%5]);
		strings = new String(dst).intern();
	}
	
	IntCheckMenuItem(IntSettingAction owner, Action action)
	{
		super(action);
		this.owner = owner;
	}
	
	public void refreshActions()
	{
		int mode = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		ConnectorViewlet target = owner.getCurrentTarget();
		// When there is no connector, the checks are left as they were.
		if(target == null)
			return;
		int width = target.getStrokeWidth();
		// Assumes the first sub-element is the popup and that every entry in it is a
		// JCheckBoxMenuItem, since any other element type fails the cast.
		JPopupMenu popup = (JPopupMenu)getSubElements()[0];
		MenuElement[] elements = popup.getSubElements();
		for(int i = 0; i < elements.length; i += 1)
		{
			JCheckBoxMenuItem xItem = (JCheckBoxMenuItem)elements[i];
			int xValue = (Integer)xItem.getClientProperty(strings);
			// A width of 2 with items tagged 1, 2 and 4 checks only the middle item, and a width
			// of 3 checks none.
			xItem.setSelected(width == xValue);
			// A nonzero stopFlag stops after the first item, so later items keep their old check
			// state.
			if(mode != 0)
				break;
		}
	}
	
	final IntSettingAction owner;
}
