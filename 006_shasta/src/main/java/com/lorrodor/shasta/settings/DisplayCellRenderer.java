/*
 * Draws each Page in a list with a 3-pixel empty border, its selected icon and its display name,
 * on top of the colors and font set by the default renderer.
 */
package com.lorrodor.shasta.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.Page;

class DisplayCellRenderer extends DefaultListCellRenderer {
	private Border									border	= new EmptyBorder(
																												3,
																												3,
																												3,
																												3);

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing
	 * .JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent(	JList list,
																								Object value,
																								int index,
																								boolean isSelected,
																								boolean cellHasFocus) {
		// Must run first because it applies the selection colors and font; the setters after it
		// then replace its border, icon and text.
		super.getListCellRendererComponent(	list,
																				value,
																				index,
																				isSelected,
																				cellHasFocus);
		// Every value must be a non-null Page.
		Page cf = (Page) value;
		setBorder(border);
		setIcon(cf.getSelectedIcon());
		setText(cf.getDisplayName());
		return this;
	}

}
