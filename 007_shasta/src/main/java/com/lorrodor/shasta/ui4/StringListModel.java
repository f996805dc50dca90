/*
 * Single-column table model over a vector of strings, with clear and append that fire matching row
 * events.
 */
package com.lorrodor.shasta.ui4;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class StringListModel extends AbstractTableModel {
   Vector<String> items = new Vector<String>(20);
   final FontSelectionPanel owner;

   public StringListModel(FontSelectionPanel owner, Vector list) {
      this.owner = owner;
      // Copies the given elements into this model's own vector.
      items.addAll(list);
   }

   public int getColumnCount() {
      return 1;
   }

   public int getRowCount() {
      return items.size();
   }

   public Object getValueAt(int row, int col) {
      if (col == 0) {
         return items.get(row);
      } else {
         return null;
      }
   }

   public void clear() {
      // The last index is read before clearing so the delete event covers the old rows; an empty
      // model fires nothing.
      if (getRowCount() > 0) {
         int last = getRowCount() - 1;
         items.clear();
         fireTableRowsDeleted(0, last);
      }
   }

   public void addItems(Vector<String> list) {
      // Appends after the current rows; e.g. 4 rows plus 2 strings fires an insert for rows 4 to
      // 5.
      int start = getRowCount();
      int last = start + list.size() - 1;
      items.addAll(list);
      fireTableRowsInserted(start, last);
   }
}
