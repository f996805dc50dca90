/*
 * Keeps a submenu of opacity check items in step with the selected shape. syncChecks gets the
 * shape and its opacity from the owning OpacityAction, then walks the popup's items and checks
 * only the one whose stored Float matches that opacity.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.ui2.UpdatingMenu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

class FloatCheckMenuItem extends UpdatingMenu
{
	private static final int[] mask = {95, 96, 91, 68, 90};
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
	
	FloatCheckMenuItem(OpacityAction owner, Action action)
	{
		super(action);
		this.owner = owner;
	}
	
	public void syncChecks()
	{
		int mode = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		Node target = owner.getSelectedShape();
		// With no shape selected, every check keeps its previous state.
		if(target != null)
		{
			// The match is exact float equality, so an opacity of 0.5f checks the item tagged
			// 0.5f, while 0.49f checks no item at all.
			float opacity = owner.getOpacity(target);
			JPopupMenu popup = (JPopupMenu)getSubElements()[0];
			MenuElement[] elements = popup.getSubElements();
			for(int i = 0; i < elements.length; i += 1)
			{
				JCheckBoxMenuItem xItem = (JCheckBoxMenuItem)elements[i];
				// Each item must hold a Float under this key, because a missing value unboxes from
				// null and throws NullPointerException.
				float xValue = (Float)xItem.getClientProperty(strings);
				xItem.setSelected(opacity == xValue);
				// A nonzero stopFlag ends the loop after the first item, which leaves the
				// remaining items untouched.
				if(mode != 0)
					break;
			}
		}
	}
	
	final OpacityAction owner;
}
