package com.lorrodor.shasta.settings2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import com.lorrodor.shasta.view.DisplayItem;

/**
 * A list renderer that shows each entry, cast to DisplayItem, by its getLabel() text on top of
 * DefaultListCellRenderer's selection and focus styling.
 */
public class ObjectCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
    
    final ListHost host;
    
    public ObjectCellRenderer(final ListHost host) {
        this.host = host;
    }
    
    @Override
    public Component getListCellRendererComponent(final JList list, final Object o, final int n, final boolean b, final boolean b2) {
        super.getListCellRendererComponent(list, o, n, b, b2);
        // Despite the Object type parameter, any element that is not a DisplayItem throws
        // ClassCastException here.
        this.setText(((DisplayItem)o).getLabel());
        return this;
    }
    
}
