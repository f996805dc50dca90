/*
 * Shows each list cell as a Locale's display name, translated into the locale that LocaleManager
 * currently resolves. The default renderer runs first and sets the selection and focus colours,
 * and then the text is replaced.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.resource.LocaleManager;

/** Renderer for displaying a Locale object in localized form. */
class LocaleCellRenderer extends DefaultListCellRenderer {
	LocaleCellRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// The cast expects every list value to be a Locale, and any other type throws
		// ClassCastException.
		final Locale locale= (Locale)value;
		final Locale targetLocale= LocaleManager.getInstance().getResolvedLocale();
		setText(locale.getDisplayName(targetLocale)); // display locale in active locale translation
		return this;
	}
}
