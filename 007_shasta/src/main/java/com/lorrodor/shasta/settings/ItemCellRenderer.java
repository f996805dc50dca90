/*
 * Draws ElementType values in a list as title plus icon inside a 3-pixel empty border. Selection
 * and focus colours still come from DefaultListCellRenderer.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.ElementType;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

///////////////////////////////////////////////////////////////////////
//                   CLASS: ItemCellRenderer
///////////////////////////////////////////////////////////////////////
class ItemCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 8594138952948284674L;
	/**
	 * One border instance is shared by every cell this renderer paints.
	 */
	private Border border=new EmptyBorder(3, 3, 3, 3);

	/////////////////////////////////////////////////////////
	//                   Constructor
	/////////////////////////////////////////////////////////
	private ItemCellRenderer() {
	}
	/////////////////////////////////////////////////////////
	//                   getListCellRendererComponent
	/////////////////////////////////////////////////////////
	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus) {
			
		// Called first so the superclass sets selection and focus colours before text and icon are
		// replaced below.
		super.getListCellRendererComponent(
			list,
			value,
			index,
			isSelected,
			cellHasFocus);
			// Any value that is not an ElementType fails here with a ClassCastException.
			ElementType setting=(ElementType)value;
			setBorder(border);
			setText(setting.getTitle());
			setIcon(setting.getIcon());
			// The same component is returned for every cell and is reconfigured on each call, as
			// Swing renderers expect.
			return this;
		}

	/**
	 * The access argument is ignored; this only runs the private constructor.
	 */
	ItemCellRenderer(SettingListAccess access) {
		this();
	}
}
