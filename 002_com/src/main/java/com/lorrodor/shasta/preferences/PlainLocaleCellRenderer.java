/*
 * Renders a Locale list entry by its display name in the application's resolved locale, after the
 * default renderer has set the cell colors.
 */
package com.lorrodor.shasta.preferences;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.resource.LocaleManager;

/** Class for displaying simple locale in graphical frontend. */
class PlainLocaleCellRenderer extends DefaultListCellRenderer {

	/**
	 * The private constructor means only code inside this class can create a renderer.
	 */
	private PlainLocaleCellRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Locale loc = (Locale) value;
		// There is no null check here, so the value must be a non-null Locale.
		setText(loc.getDisplayName(LocaleManager.getInstance().getResolvedLocale()));
		return this;
	}

}
