package com.lorrodor.shasta.ui4;

import java.awt.Component;

import javax.swing.JTable;

import com.lorrodor.shasta.tablesort.HeaderRenderer;
import com.lorrodor.shasta.view.CaptionNode;

/**
 * Renderer for item list cells.
 */
final class ItemCellRenderer2 extends HeaderRenderer {

    /** the panel whose items are rendered. */
    final ItemListPanel palette;

    /**
     * Constructor.
     * @param palette the panel whose items are rendered.
     */
    public ItemCellRenderer2(ItemListPanel palette) {
        super(2);
        this.palette = palette;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);
        CaptionNode activator = ItemListPanel.getTableModel(palette).getItemAt(row);
        
        setIcon(activator.getModel().getDisabledIcon());
        // items whose caption equals the type name show a numbered caption
        if (activator.getName() == activator.getDefaultName()) {
            setText(activator.getDefaultName() + " " + (row + 1)); //$NON-NLS-1$
        }
        return this;

    }
}
