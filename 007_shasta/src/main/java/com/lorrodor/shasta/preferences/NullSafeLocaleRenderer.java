/*
 * Renders list cells that hold Locale objects as their display name in the LocaleManager's current
 * locale, keeping the default text when the cell value is null.
 */
package com.lorrodor.shasta.preferences;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.resource.LocaleManager;

/**
 * A list cell renderer that will display Locale objects.
 * 
 * 
 */
final class NullSafeLocaleRenderer extends DefaultListCellRenderer
{

    private static final long serialVersionUID = -791296685527035182L;


    private NullSafeLocaleRenderer() {
    }


    /**
     * {@inheritDoc}
     *
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        // The superclass call sets colors, border and a default text from the value, so a null
        // cell still gets styled.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        Locale locale = (Locale)value;
        // Skipping null avoids a NullPointerException; a value that is not a Locale fails the cast
        // above instead.
        if (locale != null) 
            setText(locale.getDisplayName(LocaleManager.getInstance().getCurrentLocale()));

        return this;
    }

}
