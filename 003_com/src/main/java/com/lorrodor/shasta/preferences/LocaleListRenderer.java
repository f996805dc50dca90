/*
 * Renders each Locale entry of a Swing list by its display name, written in the locale that
 * LocaleManager resolves. A null entry keeps whatever text the default renderer set.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.resource.LocaleManager;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class LocaleListRenderer extends DefaultListCellRenderer
{
    LocaleListRenderer()
    {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The superclass call applies the selection and focus colors, border and font first, so
        // setText afterwards replaces only the label text.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Locale locale = (Locale) value;
        if (locale != null)
        {
            setText(locale.getDisplayName(LocaleManager.getInstance().getResolvedLocale()));
        }
        return this;
    }
}
