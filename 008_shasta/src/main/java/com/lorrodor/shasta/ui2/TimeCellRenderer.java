/*
 * Renders a time column: after the base renderer prepares the label, the row's SlideViewlet span
 * is divided by 1000, formatted with the owner panel's number format, and inserted into the
 * panel's pattern.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.tableheader.HeaderCellRenderer;
import com.lorrodor.shasta.view.SlideViewlet;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JTable;

class TimeCellRenderer extends HeaderCellRenderer {
    final ItemListPanel owner;

    TimeCellRenderer(ItemListPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
        JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);
        SlideViewlet object = ItemListPanel.getItemModel(this.owner).getItem(rowIndex);
        if (object != null) {
            // For example, a span of 2500 becomes 2.5 before formatting, and the formatted string
            // is the only MessageFormat argument. Rows with no item keep the base renderer's text.
            cell.setText(MessageFormat.format(ItemListPanel.getTimePattern(), new Object[] { ItemListPanel.getTimeFormat().format(object.getSpan() / 1000.0D) }));
        }
        return cell;
    }
}
