/*
 * List renderer that shows each Locale by its display name, written in the application's resolved
 * locale.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.LocaleManager;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class LocaleCellRenderer extends DefaultListCellRenderer {


    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        Locale l = (Locale)value;
        // The name's language follows the resolved locale, not the listed one: with English
        // resolved, Locale.GERMAN shows as "German".
        setText(l.getDisplayName(LocaleManager.getInstance().getResolvedLocale()));
        return this;
    }

    LocaleCellRenderer() {
    }

}
