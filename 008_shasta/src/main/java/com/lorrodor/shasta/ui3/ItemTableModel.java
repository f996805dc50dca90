/*
 * exposes a list of DocumentItem objects to a JTable as a single-column model. Every mutator
 * changes the list and then fires the matching row event, so views refresh without a full reload.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.document.DocumentItem;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel {
  private ArrayList items;

  public ItemTableModel() {
    items = new ArrayList();
  }

  /**
   * adopts the caller's list as it is, so later changes made straight to ar fire no row events.
   */
  public void setItems(ArrayList ar) {
    items = ar;

    fireTableDataChanged();
  }

  public DocumentItem getItemAt(int index) {
    return (DocumentItem)items.get(index);
  }

  public ArrayList getItems() {
    return items;
  }

  public void addItem(DocumentItem node) {
    items.add(node);

    int rowIndex = items.size() - 1;

    fireTableRowsInserted(rowIndex, rowIndex);
  }

  public void removeItemAt(int rowIndex) {
    items.remove(rowIndex);

    fireTableRowsDeleted(rowIndex, rowIndex);
  }

  public void insertItem(DocumentItem node, int rowIndex) {
    items.add(rowIndex, node);

    fireTableRowsInserted(rowIndex, rowIndex);
  }

  public int getColumnCount() {
    return 1;
  }

  public int getRowCount() {
    return items.size();
  }

  /**
   * past the end it returns null instead of throwing. Column 0 yields the DocumentItem itself for
   * the renderer; other columns yield "".
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (items.size() <= rowIndex) {
      return null;
    }

    DocumentItem node = (DocumentItem)items.get(rowIndex);

    if (columnIndex == 0) {
      return node;
    }

    return "";
  }

  /**
   * row 0 and out-of-range rows do nothing. For rowIndex 3, rows 2 and 3 swap and one update event
   * covers 2..3.
   */
  public void moveItemUp(int rowIndex) {
    if (rowIndex < 1 || rowIndex >= items.size()) {
      return;
    }

    Object item = items.get(rowIndex);
    Object replacedItem = items.get(rowIndex - 1);

    items.set(rowIndex, replacedItem);
    items.set(rowIndex - 1, item);

    fireTableRowsUpdated(rowIndex - 1, rowIndex);
  }

  /**
   * the last row and out-of-range rows do nothing; rowIndex 1 swaps rows 1 and 2.
   */
  public void moveItemDown(int rowIndex) {
    if (rowIndex < 0 || rowIndex >= items.size() - 1) {
      return;
    }

    Object item = items.get(rowIndex);
    Object replacedItem = items.get(rowIndex + 1);

    items.set(rowIndex, replacedItem);
    items.set(rowIndex + 1, item);

    fireTableRowsUpdated(rowIndex, rowIndex + 1);
  }
}
