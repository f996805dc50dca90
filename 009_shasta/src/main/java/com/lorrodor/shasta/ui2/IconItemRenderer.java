package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.diagram.PageNode;

/**
* Used to show an icon and the name of an item
*/
class IconItemRenderer extends DefaultListCellRenderer {
	private Border border;

	IconItemRenderer() {
		border = new EmptyBorder(3, 3, 3, 3);
	}

	/**
	* Returns the item used to present the given value. This is used to
	* display the text and icon belonging to the value.
	*/
	public Component getListCellRendererComponent(JList list, Object value,
												  int i, boolean isSelected,
												  boolean hasFocus) {
		super.getListCellRendererComponent(list, value, i, isSelected, hasFocus);
		PageNode element = (PageNode) value;
		setBorder(border);
		setIcon(element.getIcon());
		setText(element.getTitle());
		return this;
	}

}
