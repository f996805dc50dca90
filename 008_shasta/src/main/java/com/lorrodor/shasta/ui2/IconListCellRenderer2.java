/*
 * Renders each list entry, which must be a ToolbarLayout, with its title as text and its default
 * icon, on top of the standard list cell look.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.ui3.ItemSelectDialog;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class IconListCellRenderer2 extends DefaultListCellRenderer
{
    private IconListCellRenderer2(ItemSelectDialog itemSelectDialog) { dialog = itemSelectDialog; }
    final ItemSelectDialog dialog;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int i, boolean isSelected, boolean flag)
    {
        // The parent call applies the selection colors, border and font; the text and icon it sets
        // are then replaced.
        super.getListCellRendererComponent(list, value, i, isSelected, flag);
        com.lorrodor.shasta.icons.ToolbarLayout view = (com.lorrodor.shasta.icons.ToolbarLayout)value;
        setText(view.getTitle());
        setIcon(view.getDefaultIcon());
        return this;
    }
}
