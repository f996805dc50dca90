/*
 * Renders list cells with an item's icon and name inside a small padding border. For a ListItem
 * with a non-empty detail, the detail is appended after a fixed separator that is built when the
 * class loads.
 */
package com.lorrodor.shasta.ui4;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

final class EntryCellRenderer extends DefaultListCellRenderer {

	private Border emptyBorder;
	private static final String entrySuffix;
	static {
		// The separator is built by XORing each character with a value that cycles through five
		// constants by position, and the result is interned.
		String key = ""; //$NON-NLS-1$
		char k = 0;
		char[] chars = key.toCharArray();
		for ( int i=0; i<chars.length; i++ ) {
			switch (i%5) {
				case 0: k = 17; break;
				case 1: k = 98; break;
				case 2: k = 19; break;
				case 3: k = 37; break;
				default: k = 97; break;
			}
			chars[i] ^= k;
		}
		key = new String( chars ).intern();
		entrySuffix = key;
	}

	private EntryCellRenderer() {
		emptyBorder = new EmptyBorder(3, 3, 3, 3);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass sets the selection colors, the font and the default text from the value.
		// The code below overrides the text, icon and border only for AbstractItem values, so
		// other values keep the default look.
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);

		if (value instanceof com.lorrodor.shasta.ui7.AbstractItem) {
			com.lorrodor.shasta.ui7.AbstractItem entry = (com.lorrodor.shasta.ui7.AbstractItem) value;

			String entryname = entry.getName();

			if (entry instanceof com.lorrodor.shasta.ui7.ListItem) {
				if (!com.lorrodor.shasta.util.StringUtils2.isEmpty(((com.lorrodor.shasta.ui7.ListItem) entry).getDetail())) {
					entryname += entrySuffix
							+ ((com.lorrodor.shasta.ui7.ListItem) entry).getDetail();
				}
			}

			// Replaces whatever border the superclass chose, including its focus border, with the
			// shared 3-pixel padding.
			setBorder(emptyBorder);
			setText(entryname);
			setIcon(entry.getIcon());
		}

		return this;
	}

	EntryCellRenderer(Object cellRendererBuilder) {
		this();
	}
}
