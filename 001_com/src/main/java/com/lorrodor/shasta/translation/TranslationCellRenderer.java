/*
 * List renderer that shows a TranslationEntry by its text and picks one of three icons by the
 * entry's type, loaded once in the static block. The superclass call supplies selection colors and
 * focus border before the text and icon are replaced.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

final class TranslationCellRenderer extends DefaultListCellRenderer {
	private static final Icon untranslatedIcon;
	private static final Icon fuzzyIcon;
	private static final Icon translatedIcon;

	/**
	 * Private, so instances can be created only from inside this class.
	 */
	private TranslationCellRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		// The cast requires every list value to be a TranslationEntry; any other value throws
		// ClassCastException.
		TranslationEntry entry = (TranslationEntry) value;

		setText(entry.getText());

		// Types 0, 1 and 2 each set an icon; any other type keeps the icon left by the superclass
		// call.
		if (entry.getType() == 2) {
			setIcon(translatedIcon);
		}

		if (entry.getType() == 0) {
			setIcon(untranslatedIcon);
		}

		if (entry.getType() == 1) {
			setIcon(fuzzyIcon);
		}

		return this;
	}

	static {
		// Runs once when the class is initialized, so all renderers share the same three icons.
		QResourceManager resources = QResourceManager.getInstance();

		untranslatedIcon = resources.getImage("".intern());
		fuzzyIcon = resources.getImage("".intern());
		translatedIcon = resources.getImage("".intern());
	}
}
