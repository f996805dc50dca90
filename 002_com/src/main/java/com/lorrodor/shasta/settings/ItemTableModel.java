/*
 * Single-column Swing table model over a list of DocumentItem objects. Each mutator changes the
 * list and then fires the matching row event so that attached tables repaint. getValueAt returns
 * the item itself, so how it is displayed is left to the table's renderer.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel
{
  private ArrayList items = new ArrayList();

  public ItemTableModel() {
  }

  public void setItems(ArrayList items) {
    // Keeps the caller's list itself, so direct changes to it later fire no table events until
    // another fire call.
    this.items = items;
    fireTableDataChanged();
  }

  public DocumentItem getItem(int index) {
    return (DocumentItem)this.items.get(index);
  }

  public ArrayList getItems() {
    return this.items;
  }

  public void addItem(DocumentItem document) {
    this.items.add(document);
    int index = this.items.size() - 1;
    fireTableRowsInserted(index, index);
  }

  public void removeItem(int index) {
    this.items.remove(index);
    fireTableRowsDeleted(index, index);
  }

  public void insertItem(DocumentItem document, int row) {
    this.items.add(row, document);
    fireTableRowsInserted(row, row);
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public int getRowCount() {
    return this.items.size();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // A row past the end yields null instead of an index exception.
    if (this.items.size() <= rowIndex) return null;
    DocumentItem doc = (DocumentItem)this.items.get(rowIndex);
    if (columnIndex == 0) {
      return doc;
    }
    return "";
  }

  public void moveUp(int row)
  {
    // Row 0 and out-of-range rows are ignored. For row 2, the items at 1 and 2 swap and rows 1 to
    // 2 are repainted.
    if ((row <= 0) || (row >= this.items.size())) return;
    Object node = this.items.get(row);
    Object nodeUp = this.items.get(row - 1);
    this.items.set(row, nodeUp);
    this.items.set(row - 1, node);
    fireTableRowsUpdated(row - 1, row);
  }

  public void moveDown(int row) {
    // Negative rows and the last row, which has nothing below it, are ignored.
    if ((row < 0) || (row >= this.items.size() - 1)) return;
    Object node = this.items.get(row);
    Object nodeDwn = this.items.get(row + 1);
    this.items.set(row, nodeDwn);
    this.items.set(row + 1, node);
    fireTableRowsUpdated(row, row + 1);
  }
}
