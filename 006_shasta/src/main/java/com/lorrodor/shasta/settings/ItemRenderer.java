/*
 * Renders each list entry as a Property. After the default renderer applies the selection colours,
 * it replaces the text with the item's title and the icon with the item's icon, and adds a 3-pixel
 * empty border on every side. The constructor that takes an ItemDialog ignores its argument and
 * delegates to the private one.
 */
package com.lorrodor.shasta.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class ItemRenderer extends DefaultListCellRenderer
{
    private Border border;

    private ItemRenderer()
    {
        this.border = new EmptyBorder(3, 3, 3, 3);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Every list value must be a Property: any other type throws ClassCastException, and a
        // null value fails on getTitle.
        Property item = (Property) value;

        setBorder(this.border);
        String title = item.getTitle();
        setText(title);
        Icon icon = item.getIcon();
        setIcon(icon);
        return this;
    }

    ItemRenderer(ItemDialog access)
    {
        this();
    }

}
