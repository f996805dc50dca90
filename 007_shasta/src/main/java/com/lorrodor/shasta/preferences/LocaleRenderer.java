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
final class LocaleRenderer extends DefaultListCellRenderer
{

    private static final long serialVersionUID = -3167093366460602789L;


    private LocaleRenderer() {
    }

    /** Creates the renderer for the locale panels of the package (the marker is unused). */
    LocaleRenderer(LocaleRendererMarker marker) {
        this();
    }


    /**
     * {@inheritDoc}
     *
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Locale locale;

        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        locale = (Locale)value;
        setText(locale.getDisplayName(LocaleManager.getInstance().getCurrentLocale()));

        return this;
    }

}
