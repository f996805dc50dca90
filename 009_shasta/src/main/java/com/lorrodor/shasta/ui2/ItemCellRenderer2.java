/*
 * Draws each list entry as a MovieItem's icon and name on top of the default list cell look,
 * padded by a 3-pixel empty border.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.diagram.MovieItem;

class ItemCellRenderer2 extends DefaultListCellRenderer {
	private Border border;

	private ItemCellRenderer2() {
		border = new EmptyBorder(3, 3, 3, 3);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		setBorder(border);
		// A null value keeps whatever text the superclass set; any other value has to be a
		// MovieItem.
		if (value != null) {
			MovieItem clip = (MovieItem) value;
			setIcon(clip.getIcon());
			setText(clip.getName());
		}

		return this;
	}

	ItemCellRenderer2(ComboSelectListener marker) {
		this();
	}

}
