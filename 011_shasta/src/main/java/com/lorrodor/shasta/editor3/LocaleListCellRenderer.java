/*
 * Shows each Locale entry by its display name, written in the locale that the LocaleManager
 * reports as current.
 */
package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.resource.LocaleManager;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class LocaleListCellRenderer extends DefaultListCellRenderer {
	
	private LocaleListCellRenderer() {
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Locale locale = (Locale)value;
		setText(locale.getDisplayName(LocaleManager.getInstance().getCurrentLocale()));
		return this;
	}
	
	/**
	 * The listener argument is ignored; this package-private constructor gives other classes in
	 * the package access to the private one.
	 */
	LocaleListCellRenderer(LocaleItemListener listener) {
		this();
	}
}
