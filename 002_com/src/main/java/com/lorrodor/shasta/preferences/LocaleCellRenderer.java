/*
 * Renders each Locale in a Swing list by its display name, localized to the locale that
 * LocaleManager resolves for the application. The default renderer runs first, so it sets the
 * selection and focus colors before the text is replaced.
 */
package com.lorrodor.shasta.preferences;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.resource.LocaleManager;

/** Custom list cell renderer for properly displaying all the locales. */
class LocaleCellRenderer extends DefaultListCellRenderer {

	LocaleCellRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Locale loc = (Locale) value;
		// A null value keeps the text that the default renderer already set for the cell.
		if (loc != null) {
			setText(loc.getDisplayName(LocaleManager.getInstance().getResolvedLocale()));
		}
		return this;
	}

}
