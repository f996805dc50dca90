/*
 * List cell renderer that shows each Locale item by its display name, in the locale LocaleManager
 * reports as current.
 */
package com.lorrodor.shasta.database;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.resource.LocaleManager;

class LocaleCellRenderer2 extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Sets the default colours, border and text, and the text is then replaced below.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A non-Locale item throws ClassCastException, and a null item throws NullPointerException
        // at getDisplayName.
        Locale locale = (Locale)value;
        Locale displayLocale = LocaleManager.getInstance().getCurrentLocale();
        this.setText(locale.getDisplayName(displayLocale));
        return this;
    }

    private LocaleCellRenderer2() {
    }

    LocaleCellRenderer2(SyntheticTag tag) {
        this();
    }
}
