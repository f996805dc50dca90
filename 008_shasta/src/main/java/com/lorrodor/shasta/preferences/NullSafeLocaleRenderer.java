/*
 * Shows each Locale list item as its display name in LocaleManager's current locale. A null item
 * keeps the empty text the base renderer sets for null values.
 */
package com.lorrodor.shasta.preferences;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.resource.LocaleManager;

class NullSafeLocaleRenderer extends DefaultListCellRenderer {

	private NullSafeLocaleRenderer() {
	}

	@Override
	public Component getListCellRendererComponent(JList jlist, Object obj, int i,
			boolean flag, boolean flag1) {
		super.getListCellRendererComponent(jlist, obj, i, flag, flag1);
		java.util.Locale locale = (java.util.Locale) obj;
		if(locale != null) {
			setText(locale.getDisplayName(LocaleManager.getInstance()
					.getLocale()));
		}
		return this;
	}

}
