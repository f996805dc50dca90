package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.update.UpdateFrequency;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * The ScheduleCellRenderer is the renderer for the list of frequencies
 */
class ScheduleCellRenderer extends DefaultListCellRenderer {

	// Resource labels
	private static final String dailyLabel;
	private static final String weeklyLabel;
	private static final String defaultLabel;
	static {
		QResourceManager rm = QResourceManager.getInstance();

		dailyLabel = rm.getString(decodeChars("".toCharArray()));
		rm = QResourceManager.getInstance();
		weeklyLabel = rm.getString(decodeChars("".toCharArray()));
		rm = QResourceManager.getInstance();
		defaultLabel = rm.getString(decodeChars("".toCharArray()));
	}// static

	/**
	 * Private constructor
	 */
	ScheduleCellRenderer() {
		// Let the super do its init
		super();
	}// ScheduleCellRenderer()

	/**
	 * Decorate the list element
	 * 
	 * @param list
	 *            The list
	 * @param value
	 *            The value
	 * @param index
	 *            The index
	 * @param isSelected
	 *            The selected flag
	 * @param cellHasFocus
	 *            The focus flag
	 * 
	 * @return The renderer component
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		do {
			// Let the superclass set the defaults
			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);

			// Grab the value
			UpdateFrequency e = (UpdateFrequency) value;

			if (e == UpdateFrequency.DAILY) {
				// Set the label text
				setText(dailyLabel);
				break;
			} else if (e == UpdateFrequency.WEEKLY) {
				// Set the label text
				setText(weeklyLabel);
				break;
			}

			// Set the label text
			setText(defaultLabel);
		} while (false);

		// And return self
		return this;
	}// public Component getListCellRendererComponent(JList list)

	/**
	 * Decode chars
	 * 
	 * @param chars
	 * 
	 * @return Text
	 */
	private static String decodeChars(final char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char ch = chars[i];
			int key = (i % 5 == 0) ? 0x3D
					: ((i % 5 == 1) ? 0x1
							: ((i % 5 == 2) ? 0x3B
									: (i % 5 == 3) ? 0xC
											: 0x19));
			chars[i] = (char) (ch ^ key);
		}

		return new String(chars).intern();
	}
}// class ScheduleCellRenderer extends DefaultListCellRenderer
