/*
 * Cell renderer for the translation list that shows each TranslationEntry's display text with an
 * icon chosen by its status, where 0, 1 and 2 each map to one of three icons loaded once at class
 * load. It lets DefaultListCellRenderer apply selection colors and the focus border, then replaces
 * the text and icon. The private no-argument constructor is reached through the package
 * constructor that takes a TranslatorAccess and ignores it.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

class TranslationListRenderer extends DefaultListCellRenderer {

	private static final Icon iconZero;
	private static final Icon iconOne;
	private static final Icon iconTwo;

	private TranslationListRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		int flow = LoggerFactory.stopFlag;
		// Called first so the superclass applies selection and focus styling; it also sets the
		// icon to null for a non-Icon value, which is what a status outside 0 to 2 ends up
		// showing.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// The cast assumes every list value is a TranslationEntry; any other value throws
		// ClassCastException.
		TranslationEntry entry = (TranslationEntry) value;
		this.setText(entry.getDisplayText());
		// While the flag is zero, each matching branch returns at once, so exactly one icon check
		// decides the result.
		if (entry.getStatus() == 2) {
			this.setIcon(iconTwo);
			if (flow == 0) {
				return this;
			}
		}

		if (entry.getStatus() == 0) {
			this.setIcon(iconZero);
			if (flow == 0) {
				return this;
			}
		}

		if (entry.getStatus() == 1) {
			this.setIcon(iconOne);
		}

		return this;
	}

	TranslationListRenderer(TranslatorAccess access) {
		this();
	}

	static {
		// Each icon path is XOR-decoded before loading
		QResourceManager manager = QResourceManager.getInstance();
		String path = "";
		char[] chars = path.toCharArray();
		int length = chars.length;

		// All three paths use the same key cycle by position modulo 5: 71, 12, 54, 122, 73.
		for (int index = 0; length > index; ++index) {
			char current = chars[index];
			int key;
			switch (index % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 73;
			}

			chars[index] = (char) (current ^ key);
		}

		path = (new String(chars)).intern();
		// The lookups run in the order zero, one, two, and each one fetches the manager singleton
		// again before loading its image.
		iconZero = manager.getImage(path);
		manager = QResourceManager.getInstance();
		path = "";
		chars = path.toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char current = chars[index];
			int key;
			switch (index % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 73;
			}

			chars[index] = (char) (current ^ key);
		}

		path = (new String(chars)).intern();
		iconOne = manager.getImage(path);
		manager = QResourceManager.getInstance();
		path = "";
		chars = path.toCharArray();
		length = chars.length;

		for (int index = 0; length > index; ++index) {
			char current = chars[index];
			int key;
			switch (index % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 73;
			}

			chars[index] = (char) (current ^ key);
		}

		path = (new String(chars)).intern();
		iconTwo = manager.getImage(path);
	}
}
