/*
 * A list renderer that labels each Locale entry with its display name in LocaleManager's current
 * locale, rather than the JVM default locale.
 */
package com.lorrodor.shasta.settings2;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.resource.LocaleManager;

public class LocaleCellRenderer extends DefaultListCellRenderer {
    
    @Override
    public Component getListCellRendererComponent(final JList list, final Object o, final int n, final boolean b, final boolean b2) {
        super.getListCellRendererComponent(list, o, n, b, b2);
        // The current locale is read on every render, so a change shows at the next repaint.
        this.setText(((Locale)o).getDisplayName(LocaleManager.getInstance().getCurrentLocale()));
        return this;
    }
    
}
