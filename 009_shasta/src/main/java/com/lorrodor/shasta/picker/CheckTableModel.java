/*
 * Table model of ImageEntry rows with two columns: a read-only file name and an editable Boolean
 * check that writes through to the entry's selected flag. Row-index arrays from the owner panel
 * drive removing, toggling, checking all and moving rows up or down, and each change fires the
 * matching table event so the view repaints. After a removal it reaches into the owner panel's
 * table to reset the row selection. sortByColumn reorders the vector in place through TableSorter.
 */
package com.lorrodor.shasta.picker;

import java.util.Collection;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.lorrodor.shasta.bb.table.ColumnComparator;
import com.lorrodor.shasta.bb.table.SortableModel;
import com.lorrodor.shasta.bb.table.TableSorter;
import com.lorrodor.shasta.util.ImageEntry;

class CheckTableModel extends AbstractTableModel implements SortableModel {

   /**
    * getRows hands out this same Vector, but removeRows swaps in a new one, so a reference taken
    * earlier stops tracking the model after a removal.
    */
   private Vector rows = new Vector(20,20);

   final ImageListPanel owner;

   CheckTableModel(ImageListPanel o) {
      owner=o;
   }

   public int getRowCount() {
      return rows.size();
   }

   public int getColumnCount() {
      return 2;
   }

   public Object getValueAt(int row, int col) {
      if (col == 0)
         return ((ImageEntry)rows.elementAt(row)).getFile().getName();
      else {
         ImageEntry e = (ImageEntry)rows.elementAt(row);
         return new Boolean(e.isSelected());
      }
   }

   public Class getColumnClass(int col) {
      if (col == 1)
         return Boolean.class;
      else
         return super.getColumnClass(col);
   }

   public boolean isCellEditable(int row, int col) {
      if (col < 1)
         return false;
      else
         return true;
   }

   /**
    * Only the check column is written, and the value must be a Boolean, as getColumnClass declares
    * for column 1.
    */
   public void setValueAt(Object value, int row, int col) {
      if (col == 1) {
         ((ImageEntry)rows.elementAt(row)).setSelected(((Boolean) value).booleanValue());
      }
   }

   /**
    * Appends the collection and returns the index of its first new row. With 3 existing rows and 2
    * added, rows 3 to 4 are reported inserted and 3 is returned.
    */
   public int addRows(Collection list) {
      int count = rows.size();
      int newsize = count + list.size() - 1;
      rows.addAll(list);
      fireTableRowsInserted(count, newsize);
      return count;
   }


   /**
    * Rebuilds the vector without any index listed in rowlist, then fires one deletion per listed
    * index from last to first. It then selects the row just before the first listed index, or row
    * 0 when that index is not in 1..size-1 and rows remain.
    */
   public void removeRows(int rowlist[]) {
      Vector newlist = new Vector(rows.size());

      for (int i = 0; i < rows.size(); i++) {
         boolean match = false;
         for (int j = 0; j < rowlist.length; j++)
            if (rowlist[j] == i) {
               match = true;
               break;
            }
         if (!match) {
            newlist.add(rows.elementAt(i));
         }
      }
      rows = newlist;

      int delidx = -1;

      for (int i = rowlist.length - 1; i >= 0; i--)
         fireTableRowsDeleted(rowlist[i], rowlist[i]);
      delidx = (rowlist.length>0? rowlist[0]-1:-1);

      if (delidx > 0 && delidx < rows.size())
         ImageListPanel.getTable(owner).setRowSelectionInterval(delidx, delidx);
      else if (rows.size() != 0)
         ImageListPanel.getTable(owner).setRowSelectionInterval(0, 0);

   }

   public void toggleRows(int rowlist[]) {
      for (int i = 0; i < rowlist.length; i++) {
         int index = rowlist[i];
         ImageEntry e = (ImageEntry) rows.elementAt(index);
         e.setSelected(!e.isSelected());
         fireTableRowsUpdated(index, index);
      }
   }

   public void deselectAll() {
      for (int i = 0; i < rows.size(); i++) {
         ImageEntry e = (ImageEntry) rows.elementAt(i);
         e.setSelected(false);
         fireTableRowsUpdated(i, i);
      }
   }

   public void selectAll() {
      for (int i = 0; i < rows.size(); i++) {
         ImageEntry e = (ImageEntry) rows.elementAt(i);
         e.setSelected(true);
         fireTableRowsUpdated(i, i);
      }
   }


   /**
    * Swaps each listed row with the one above, scanning top to bottom, and refuses the whole move
    * when row 0 is listed, which keeps i - 1 from going below 0. With rows 2 and 3 listed, row 2
    * moves to 1 and then row 3 moves to 2, so their order is kept.
    */
   public void moveRowsUp(int rowlist[]) {
      if (containsIndex(0, rowlist)) // top item selected;can't move.
         return;

      for (int i = 0; i < rows.size(); i++) {
         if (containsIndex(i, rowlist)) {
            ImageEntry top = (ImageEntry) rows.elementAt(i);
            ImageEntry below = (ImageEntry) rows.elementAt(i - 1);
            rows.set(i,below);
            rows.set(i-1,top);
            fireTableRowsUpdated(i-1,i);
         }
      }

   }

   /**
    * Mirror of moveRowsUp, scanning bottom to top so adjacent listed rows keep their order. The
    * move is refused when the last row is listed.
    */
   public void moveRowsDown(int rowlist[]) {
      if (containsIndex(rows.size() - 1, rowlist)) // bottom item selected;can't move.
         return;

      for (int i = rows.size(); i >= 0; i--) {
         if (containsIndex(i, rowlist)) {
            ImageEntry bottom = (ImageEntry) rows.elementAt(i);
            ImageEntry above = (ImageEntry) rows.elementAt(i + 1);
            rows.set(i, above);
            rows.set(i + 1, bottom);
            fireTableRowsUpdated(i,i+1);
         }
      }
   }

   private boolean containsIndex(int i, int rowlist[]) {
      for (int j = 0; j < rowlist.length; j++)
         if (rowlist[j] == i)
            return true;
      return false;
   }

   public Vector getRows() {
      return rows;
   }

   public ImageEntry getRow(int i) {
      if (i >= rows.size())
         return null;
      else
         return (ImageEntry) rows.elementAt(i);
   }

   /**
    * Sorts the vector in place with a comparator over the given column, then reports a full data
    * change because every row may have moved.
    */
   public void sortByColumn(int col, boolean dup) {
      TableSorter.sortVector(rows, new ColumnComparator(this, col, dup));
      this.fireTableDataChanged();
   }

}
