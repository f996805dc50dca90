/*
 * A list renderer that shows each Catalog entry by its getName() text and keeps the default
 * selection and focus styling.
 */
package com.lorrodor.shasta.settings2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.catalog.Catalog;

class ItemCellRenderer2 extends DefaultListCellRenderer {
    
    @Override
    public Component getListCellRendererComponent(final JList list, final Object o, final int n, final boolean b, final boolean b2) {
        super.getListCellRendererComponent(list, o, n, b, b2);
        // An element that is not a Catalog throws ClassCastException here.
        this.setText(((Catalog)o).getName());
        return this;
    }
    
}
