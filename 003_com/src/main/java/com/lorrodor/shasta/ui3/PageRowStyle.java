/*
 * Supplies PageRowRenderer as the cell renderer for its entries and holds the four row colors used
 * by those renderers. The colors are read from UIManager once, when the class loads, and are
 * shared through static getters.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class PageRowStyle extends EntryListPanel {
	
	/**
	 * Read only once, so later look-and-feel changes do not update these colors.
	 * UIManager.getColor returns null for a missing key.
	 */
	private static Color rowBackground = UIManager.getColor(decode(""));	//$NON-NLS-1$
	
	private static Color rowForeground = UIManager.getColor(decode(""));	//$NON-NLS-1$
	
	private static Color selectedRowBackground = UIManager.getColor(decode(""));	//$NON-NLS-1$
	
	private static Color selectedRowForeground = UIManager.getColor(decode(""));	//$NON-NLS-1$
	
	public PageRowStyle(String key) {
		super(key);
	}
	
	@Override
	protected TableCellRenderer createCellRenderer() {
		// Each call creates a new renderer bound to this style.
		return new PageRowRenderer(this);
	}
	
	static Color getSelectedRowBackground() {
		return selectedRowBackground;
	}

	static Color getSelectedRowForeground() {
		return selectedRowForeground;
	}

	static Color getRowBackground() {
		return rowBackground;
	}

	static Color getRowForeground() {
		return rowForeground;
	}
	
	/**
	 * Reverses the XOR encoding of the string literals.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
