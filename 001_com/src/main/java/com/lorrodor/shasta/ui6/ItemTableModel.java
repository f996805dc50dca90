/*
 * Keeps an ordered list of DocumentItem objects for a one-column JTable and returns each item
 * itself as the cell value. Each change method edits the list and then fires the matching table
 * event so attached views update: single-row events for inserts and deletes, two-row updates for
 * swaps, and a full data-changed event when the whole list is replaced.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.document.DocumentItem;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

//----------------------------------------------------------------------------
final class ItemTableModel extends AbstractTableModel {
   //-------------------------------------------------------------------------
   private ArrayList<DocumentItem> items;
   
   //-------------------------------------------------------------------------
   public ItemTableModel() {
      // The list starts empty, so the row count is 0 until items are set or added.
      items = new ArrayList<DocumentItem>();
   }

   //-------------------------------------------------------------------------
   public void setItems(ArrayList<DocumentItem> items) {
      // The given list object itself is kept, not copied, so later edits to it by the caller reach
      // the table without any event; getItems hands out this same list.
      this.items = items;
      fireTableDataChanged();
   }

   //-------------------------------------------------------------------------
   public DocumentItem getItem(int row) {
      return items.get(row);
   }
   
   //-------------------------------------------------------------------------
   public ArrayList<DocumentItem> getItems() {
      return items;
   }
   
   //-------------------------------------------------------------------------
   public void addItem(DocumentItem item) {
      items.add(item);
      // The new item is always last, so the inserted row is size minus one, e.g. 4 after adding to
      // a list of 4.
      int index = items.size()-1;
      fireTableRowsInserted(index, index);
   }
   
   //-------------------------------------------------------------------------
   public void removeItem(int row) {
      // An out-of-range row makes ArrayList throw before any event fires.
      items.remove(row);
      fireTableRowsDeleted(row, row);
   }

   //-------------------------------------------------------------------------
   public void insertItem(DocumentItem item, int index) {
      // index may run from 0 to size, and rows from index onward shift down by one.
      items.add(index, item);
      fireTableRowsInserted(index, index);
   }

   //-------------------------------------------------------------------------
   public int getColumnCount() {
      return 1;
   }

   //-------------------------------------------------------------------------
   public int getRowCount() {
      return items.size();
   }

   //-------------------------------------------------------------------------
   public Object getValueAt(int rowIndex, int columnIndex) {
      Object value = null;

      // Rows past the end return null instead of throwing, e.g. rowIndex 5 on a 5-item list.
      if (items.size() <= rowIndex) {
         return null;
      }

      DocumentItem context = items.get(rowIndex);

      if (columnIndex == 0) {
         value = context;
      } else {
         value = "";
      }

      return value;
   }

   //-------------------------------------------------------------------------
   public void moveUp(int row) {
      // Swaps the item with the one above it, and row 0 or an out-of-range row does nothing;
      // moveUp(2) swaps rows 1 and 2 and fires an update for rows 1 to 2.
      if (row > 0 && row < items.size()) {
         DocumentItem defb = items.get(row);
         DocumentItem behind = items.get(row-1);
         items.set(row, behind);
         items.set(row -1, defb);
         fireTableRowsUpdated(row-1, row);
      }
   }

   //-------------------------------------------------------------------------
   public void moveDown(int row) {
      // The last row cannot move down, so row must be below size minus one; moveDown(0) on 3 items
      // swaps rows 0 and 1.
      if (row >=0 && row < items.size() - 1) {
         DocumentItem defb = items.get(row);
         DocumentItem behind = items.get(row+1); 
         items.set(row, behind);
         items.set(row +1, defb);
         fireTableRowsUpdated(row, row+1);
      }
   }

}
