package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.resource.LocaleManager;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the locales of LocaleController's combo by their names in the current
 * locale (as 007 settings2.LocaleCellRenderer for its twin LocalizedFormPanel).
 */
final class LocaleRenderer extends DefaultListCellRenderer {

    LocaleRenderer(Object unused) {
        super();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Locale) {
            setText(((Locale) value).getDisplayName(LocaleManager.getInstance().getCurrentLocale()));
        }
        return this;
    }
}
