package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.swing.render.HeaderCellRenderer;
import com.lorrodor.shasta.ui7.AbstractItem;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renders a table cell of the {@link ColumnTableDialog}: the item's icon and display name,
 * left aligned (as 007 ui3.SelectionDialog2's icon cell and 006 ui3.IconTextCellRenderer2).
 */
class ItemTextCellRenderer extends HeaderCellRenderer {

    ItemTextCellRenderer() {
        super(2);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof AbstractItem) {
            AbstractItem item = (AbstractItem) value;
            setIcon(item.getIcon());
            setText(item.getDisplayName());
        }
        return this;
    }
}
