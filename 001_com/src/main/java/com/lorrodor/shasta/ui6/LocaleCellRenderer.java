package com.lorrodor.shasta.ui6;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.resource.LocaleManager;

final class LocaleCellRenderer extends DefaultListCellRenderer {

    LocaleCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Call the superclass method first, sets default icons/formatting
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Show the locale's name in the current UI locale instead of toString().
        Locale locale = (Locale) value;
        setText(locale.getDisplayName(LocaleManager.getInstance().getCurrentLocale()));

        // The list is expecting this component returned from the method.
        return this;
    }
}
