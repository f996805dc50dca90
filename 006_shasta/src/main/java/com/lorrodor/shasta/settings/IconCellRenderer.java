/*
 * Draws each EmbeddedMovieElement in a list with a 3-pixel empty border, its small icon and its
 * display text, on top of the default renderer's colors and font.
 */
package com.lorrodor.shasta.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.model.EmbeddedMovieElement;

class IconCellRenderer extends DefaultListCellRenderer {
	private Border								border = new EmptyBorder(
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
		// Runs first so the selection colors apply; the setters below then override its border,
		// icon and text.
		super.getListCellRendererComponent(	list,
																				value,
																				index,
																				isSelected,
																				cellHasFocus);
		setBorder(border);
		// A null value keeps what the superclass call set; any other value must be an
		// EmbeddedMovieElement.
		if (value != null) {
			EmbeddedMovieElement elem = (EmbeddedMovieElement) value;
			setIcon(elem.getSmallIcon());
			setText(elem.getDisplayText());
		}
		return this;
	}

}
