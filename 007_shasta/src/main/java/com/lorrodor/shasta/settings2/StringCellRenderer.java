/*
 * A list renderer that shows each String entry as its own text and keeps DefaultListCellRenderer's
 * colours and focus border.
 */
package com.lorrodor.shasta.settings2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class StringCellRenderer extends DefaultListCellRenderer {
    
    private static final long serialVersionUID = 8486740298515979764L;
    
    @Override
    public Component getListCellRendererComponent(final JList list, final Object o, final int n, final boolean b, final boolean b2) {
        super.getListCellRendererComponent(list, o, n, b, b2);
        final String s = (String)o;
        // A null entry leaves the label empty, and an element that is not a String throws
        // ClassCastException at the cast.
        this.setText(s);
        return this;
    }
    
}
