package com.lorrodor.shasta.ui3;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.ProfileItem;

/**
 * A bordered text label showing a profile name.
 */
class BorderedCellRenderer extends DefaultListCellRenderer {
	private Border border;

	/**
	 * Construct a new object.
	 */
	private BorderedCellRenderer() {
		border = new EmptyBorder(3, 3, 3, 3);
	}

	/**
	 * Return the cell renderer component for the indicated cell.
	 * 
	 * @param list
	 *            the list in which the object occurs
	 * @param value
	 *            the data object in question
	 * @param index
	 *            the index of the cell
	 * @param selected
	 *            whether this is the selected cell
	 * @param focused
	 *            whether this is the focused cell
	 * @return the list cell renderer component for the indicated cell
	 */
	@Override
	public Component getListCellRendererComponent(final JList list,
			final Object value, final int index, final boolean selected,
			final boolean focused) {
		super.getListCellRendererComponent(list, value, index, selected,
				focused);
		if (value instanceof ProfileItem) {
			final ProfileItem profileNode = (ProfileItem) value;
			setBorder(border);
			setText(profileNode.getName());
			setIcon(profileNode.getIcon());
		}
		return this;
	}
}
