package com.lorrodor.shasta.settings2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renders each list entry as its String text plus the icon at the same index in the
 * CardListPanel's icon list. Each cell gets a 3-pixel empty border on every side.
 */
class IconListCellRenderer extends DefaultListCellRenderer {
    
    private Border border;
    final CardListPanel model;
    
    IconListCellRenderer(final CardListPanel model) {
        this.border = null;
        this.model = model;
        this.border = new EmptyBorder(3, 3, 3, 3);
    }
    
    @Override
    public Component getListCellRendererComponent(final JList list, final Object o, final int index, final boolean b, final boolean b2) {
        // The super call sets selection colours first; the lines after it replace the border, text
        // and icon.
        super.getListCellRendererComponent(list, o, index, b, b2);
        final String text = (String)o;
        this.setBorder(this.border);
        this.setText(text);
        // The icon list must have an entry at every list index, or get(index) fails.
        this.setIcon((Icon)CardListPanel.getIcons(this.model).get(index));
        return this;
    }
    
}
