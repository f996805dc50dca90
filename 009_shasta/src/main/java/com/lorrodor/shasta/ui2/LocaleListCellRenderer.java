/*
 * List renderer that shows each Locale entry by its display name, written in the locale
 * LocaleManager resolves, instead of the Locale's toString.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.resource.LocaleManager;

class LocaleListCellRenderer
    extends DefaultListCellRenderer
{
    LocaleListCellRenderer()
    {
    }

    @Override
    public Component getListCellRendererComponent(JList list,
                                                    Object locale,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean hasFocus)
    {
        // The super call sets the selection colors, font and border before the text is replaced
        // below.
        super.getListCellRendererComponent(list, locale, index,
                                            isSelected, hasFocus);

        // The cell value must be a Locale, or the cast throws ClassCastException.
        setText(((Locale) locale).getDisplayName(
                    LocaleManager.getInstance().getResolvedLocale()));

        return (this);
    }

    /**
     * Package-level constructor taking a ConstructorMarker; it only delegates to the no-argument
     * constructor.
     */
    LocaleListCellRenderer(ConstructorMarker marker)
    {
        this();
    }
}
