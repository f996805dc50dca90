/*
 * Renders each Locale list entry by its display name in the locale that LocaleManager resolves.
 * Instances come from the package-level constructor, which takes an owner and does not keep it.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.resource.LocaleManager;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class LocaleNameListRenderer extends DefaultListCellRenderer
{
	private LocaleNameListRenderer()
	{
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// The value must be a non-null Locale: any other type throws ClassCastException here, and
		// null throws NullPointerException on the next line.
		Locale locale = (Locale) value;
		setText(locale.getDisplayName(LocaleManager.getInstance().getResolvedLocale()));
		return this;
	}

	LocaleNameListRenderer(Object owner)
	{
		this();
	}

}
