package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.BaseEntry;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renders the item cell of {@link SelectionDialog2}: the entry's icon and display name,
 * left aligned (as 001 ui4.ItemTextCellRenderer does for its twin ui4.ColumnTableDialog).
 */
class EntryTableCellRenderer extends HeaderCellRenderer {

    EntryTableCellRenderer() {
        super(2);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof BaseEntry) {
            BaseEntry entry = (BaseEntry) value;
            setIcon(entry.getIcon());
            setText(entry.getDisplayName());
        }
        return this;
    }
}
