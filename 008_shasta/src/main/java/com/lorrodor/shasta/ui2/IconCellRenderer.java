/*
 * Table cell renderer that lets the HeaderCellRenderer base style the cell first. Then, for the
 * row's SlideViewlet taken from the owner panel's item model, it replaces the border, icon, text
 * and tooltip.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.tableheader.HeaderCellRenderer;
import com.lorrodor.shasta.view.SlideViewlet;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class IconCellRenderer extends HeaderCellRenderer {
    final ItemListPanel owner;
    /**
     * One padding border shared by every rendered cell, 3 pixels on each side.
     */
    private Border border = new EmptyBorder(3, 3, 3, 3);

    IconCellRenderer(ItemListPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);
        // The view row index is used directly as the model index. When getItem yields null, the
        // cell keeps only what the base renderer set.
        SlideViewlet object = ItemListPanel.getItemModel(this.owner).getItem(rowIndex);
        if (object != null) {
            setBorder(this.border);
            setIcon(object.getSelectedIcon());
            setText(object.getDisplayName());
            setToolTipText(object.getImage().getDescription());
        }
        return this;
    }
}
