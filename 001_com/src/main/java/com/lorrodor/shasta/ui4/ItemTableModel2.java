/*
 * Keeps an ordered list of CaptionNode objects and shows it to a JTable as two editable columns,
 * name and visibility. Each cell is read and written straight through the node's getters and
 * setters. Every change to the list is followed by the matching table event, so a listening table
 * repaints only the affected rows.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.CaptionNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the pages of an {@link ItemListPanel}: a page's name in the
 * first column and whether it is shown in the second (as 002 ui3.ItemTableModel2
 * does for its named toggles).
 */
final class ItemTableModel2 extends AbstractTableModel {

    final ItemListPanel owner;
    private final String[] headers;
    /**
     * The model owns this list: setItems copies entries into it, and getItems hands out this same
     * list, so changes made through the returned list fire no table events.
     */
    private final List<CaptionNode> items = new ArrayList<CaptionNode>();

    /**
     * @param owner   the panel showing the table
     * @param headers the column names, or null for the default ones
     */
    ItemTableModel2(ItemListPanel owner, String[] headers) {
        this.owner = owner;
        this.headers = headers;
    }

    public List<CaptionNode> getItems() {
        return items;
    }

    public void setItems(List<CaptionNode> newItems) {
        // newItems must not be the list from getItems, because clear runs first and addAll would
        // then copy nothing, leaving the table empty.
        items.clear();
        items.addAll(newItems);
        fireTableDataChanged();
    }

    public CaptionNode getItemAt(int row) {
        return items.get(row);
    }

    public void insertItem(CaptionNode item, int index) {
        items.add(index, item);
        fireTableRowsInserted(index, index);
    }

    public void removeItem(int index) {
        items.remove(index);
        fireTableRowsDeleted(index, index);
    }

    public void moveItemUp(int index) {
        if (index > 0 && index < items.size()) {
            // Removal happens before insertion, so the index refers to the shortened list: with
            // [A, B, C] and index 2, removing C gives [A, B], and adding at 1 gives [A, C, B].
            items.add(index - 1, items.remove(index));
            fireTableRowsUpdated(index - 1, index);
        }
    }

    public void moveItemDown(int index) {
        // The bound size - 1 rejects the last row, which has nothing below it; on an empty list
        // the bound is -1, so no index passes.
        if (index >= 0 && index < items.size() - 1) {
            items.add(index + 1, items.remove(index));
            fireTableRowsUpdated(index, index + 1);
        }
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        // When headers is null or too short, the names fall back to AbstractTableModel's
        // spreadsheet-style names such as A and B.
        if (headers != null && column < headers.length) {
            return headers[column];
        }
        return super.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 1 ? Boolean.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (row >= items.size()) {
            return null;
        }
        CaptionNode item = items.get(row);
        if (column == 0) {
            return item.getName();
        }
        if (column == 1) {
            return Boolean.valueOf(item.isVisible4());
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        CaptionNode item = items.get(row);
        if (column == 0) {
            // The casts expect a String in column 0 and a Boolean in column 1, matching
            // getColumnClass.
            item.setName((String) value);
        } else if (column == 1) {
            item.setVisible4(((Boolean) value).booleanValue());
        }
        fireTableRowsUpdated(row, row);
    }
}
