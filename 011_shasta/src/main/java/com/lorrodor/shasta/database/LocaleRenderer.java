/*
 * Shows each Locale in a list by its display name in the application's current locale, as
 * LocaleManager reports it, rather than by the Locale's default string form.
 */
package com.lorrodor.shasta.database;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.resource.LocaleManager;

/**
 * Renderer for properly formatting locales based on the current selected
 * locale.
 */
class LocaleRenderer extends DefaultListCellRenderer {

    /**
     * The constructor is private, so only code inside this class can create a renderer.
     */
    private LocaleRenderer() {
        super();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass call runs first so that selection colours, focus border and font are
        // applied; only the text it set is then replaced.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Every list value must be a Locale: any other type throws ClassCastException, and a null
        // value fails at getDisplayName.
        Locale loc = (Locale) value;
        setText(loc.getDisplayName(LocaleManager.getInstance().getCurrentLocale()));
        return this;
    }
}
