/*
 * Shows each Locale in a list by its display name in the application's current locale, taken from
 * ResourceManager rather than from the platform default.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class LocaleListCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 2183850705178065838L;
    
    private LocaleListCellRenderer() {
        super();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected,
            cellHasFocus);
        // Values must be Locale instances; a null entry throws at getDisplayName.
        Locale locale = (Locale) value;

        // The locale is looked up on every render, so a locale switch shows on the next repaint
        // without building a new renderer.
        Locale currentLocale = ResourceManager.getInstance().getCurrentLocale();
        
        setText(locale.getDisplayName(currentLocale));
        
        return this;
    }    

    // Lets the owning component create this renderer.
    LocaleListCellRenderer(LocaleRendererTag tag) {
        this();
    }
}
