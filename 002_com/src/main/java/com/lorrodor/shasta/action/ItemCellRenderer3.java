/*
 * Draws SwfItem list entries with their selected icon and name, inside a 3-pixel empty border.
 */
package com.lorrodor.shasta.action;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.view.SwfItem;

/**
 * A renderer for {@link SwfItem} nodes.
 * 
 */
class ItemCellRenderer3 extends DefaultListCellRenderer {

    private Border border = new EmptyBorder(3, 3, 3, 3);

    ItemCellRenderer3() {
        super();
    }
    
    @Override
    public Component getListCellRendererComponent(final JList list, final Object value,
            final int index, final boolean isSelected, final boolean hasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        setBorder(border);
        // For a null value the text and icon stay as DefaultListCellRenderer left them, which is
        // empty text and no icon.
        if (value != null) {
            SwfItem item = (SwfItem) value;
            setIcon(item.getSelectedIcon());
            setText(item.getName());
        }
        return this;
    }

    /**
     * The SelectorPanel argument is ignored; this only delegates to the no-argument constructor.
     */
    ItemCellRenderer3(final SelectorPanel access) {
        this();
    }
    
}
