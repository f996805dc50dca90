/*
 * List cell renderer that shows each TitledItem's title and icon and colours its row from
 * PageRowStyle. Rows get the selected-row colours only when the list's client property under
 * selectedKey holds Boolean.TRUE; otherwise they get the plain row colours.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.items.TitledItem;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ItemCellRenderer3 extends DefaultListCellRenderer {
	/**
	 * The client-property key is built once, at class load, by the XOR helper below.
	 */
	private static final String selectedKey = xorToString("".toCharArray()); //$NON-NLS-1$
	final PageRowStyle owner;

	private ItemCellRenderer3(PageRowStyle styleEditor) {
		this.owner = styleEditor;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// The superclass call still supplies its font, border and other defaults; its text, icon
		// and colours are overridden below.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Each list value must be a TitledItem, or this cast throws ClassCastException.
		TitledItem entry = (TitledItem)value;
		setText(entry.getTitle());
		setIcon(entry.getIcon());
		// A missing property (null) or Boolean.FALSE falls through to the plain colours.
		Boolean saving = (Boolean)list.getClientProperty(selectedKey);
		if (saving != null && saving) {
			setBackground(PageRowStyle.getSelectedRowBackground());
			setForeground(PageRowStyle.getSelectedRowForeground());
			// When RuntimeFlags2.abortFlag is set, the selected colours are overwritten by the
			// plain ones below.
			if (!RuntimeFlags2.abortFlag) {
				return this;
			}
		}
		setBackground(PageRowStyle.getRowBackground());
		setForeground(PageRowStyle.getRowForeground());
		return this;
	}

	// Lets other classes of this package create the renderer
	ItemCellRenderer3(PageRowStyle styleEditor, ItemCellRendererAccess access) {
		this(styleEditor);
	}

	// Decodes a string by XOR with a repeating five-value key.
	private static String xorToString(char[] xorText) {
		for (int i = 0, max = xorText.length; i < max; ++i) {
			switch (i % 5) {
			case 0:
				xorText[i] ^= 0x04;
				break;
			case 1:
				xorText[i] ^= 0x5E;
				break;
			case 2:
				xorText[i] ^= 0x1B;
				break;
			case 3:
				xorText[i] ^= 0x7B;
				break;
			default:
				xorText[i] ^= 0x55;
				break;
			}
		}
		return new String(xorText).intern();
	}
}
