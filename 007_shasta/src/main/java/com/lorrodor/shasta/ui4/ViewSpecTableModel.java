/*
 * Read-only three-column table model over a vector of ViewSpec items, with add, remove and
 * one-step moves that each fire a row event. Column 0 gives the spec itself, column 1 a label
 * built from its type name and a message from RecordListPanel, and column 2 nothing.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui3.ViewSpec;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Represents a list of View items.
 */
class ViewSpecTableModel extends AbstractTableModel {
   private static final String infix =
      fromXorChars(""); //$NON-NLS-1$
   /**
    * Raw Vector; each element is cast to ViewSpec when read.
    */
   private Vector items = new Vector();
   final RecordListPanel owner;
   
   public ViewSpecTableModel(RecordListPanel owner) {
      this.owner = owner;
   }
   
   public ViewSpec getItem(int row) {
      return (ViewSpec)this.items.get(row);
   }
   
   public int getCount() {
      return this.items.size();
   }

   public void addItem(ViewSpec spec) {
      this.items.add(spec);
      int rowIndex = this.items.size() - 1;
      // New items always go at the end, so the insert event names the last index.
      fireTableRowsInserted(rowIndex, rowIndex);
   }
   
   public void removeItem(int rowIndex) {
      this.items.remove(rowIndex);
      fireTableRowsDeleted(rowIndex, rowIndex);
   }
   
   public void moveUp(int rowIndex) {
      // Ignores row 0 and out-of-range indices, so a move never leaves the list.
      if (rowIndex < 1 || rowIndex >= this.items.size()) {
         return;
      }
      Object thisItem = this.items.elementAt(rowIndex);
      Object prevItem = this.items.elementAt(rowIndex - 1);
      this.items.set(rowIndex, prevItem);
      this.items.set(rowIndex - 1, thisItem);
      fireTableRowsUpdated(rowIndex - 1, rowIndex);
   }
   
   public void moveDown(int rowIndex) {
      // The upper bound excludes the last row; e.g. with 5 items moveDown(4) does nothing.
      if (rowIndex < 0 || rowIndex >= this.items.size() - 1) {
         return;
      }
      Object thisItem = this.items.elementAt(rowIndex);
      Object nextItem = this.items.elementAt(rowIndex + 1);
      this.items.set(rowIndex, nextItem);
      this.items.set(rowIndex + 1, thisItem);
      fireTableRowsUpdated(rowIndex, rowIndex + 1);
   }

   public int getColumnCount() {
      return 3;
   }
   
   public int getRowCount() {
      return this.items.size();
   }

   public Object getValueAt(int row, int col) {
      // Rows past the end give null instead of throwing.
      if (this.items.size() <= row) {
         return null;
      }
      ViewSpec spec = (ViewSpec)this.items.get(row);
      if (col == 0) {
         return spec;
      } else if (col == 1) {
         String text = ""; //$NON-NLS-1$
         String label = spec.getType().getName();
         // An enabled spec gets the add message after infix; otherwise the edit message is
         // appended.
         if (spec.isEnabled()) {
            label = label + infix + RecordListPanel.getMessageAdd();
            if (!AbstractSettingsPanel.enabledGlobally) {
               return label;
            }
         }
         label = label + infix + RecordListPanel.getMessageEdit();
         return label;
      } else {
         return null;
      }
   }
   
   @Override
   public Class getColumnClass(int column) {
      return String.class;
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      return false;
   }

   /**
    * Returns the live vector, so changes made through it fire no table events.
    */
   static Vector itemsOf(ViewSpecTableModel model) {
      return model.items;
   }

   /**
    * XORs each char with a key chosen by index mod 5 and interns the result.
    */
   private static String fromXorChars(String string) {
      char[] chars = string.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         chars[index] ^= (index % 5 == 0) ? 111 : 
            (index % 5 == 1) ? 51 : (index % 5 == 2) ? 98 : 
               (index % 5 == 3) ? 82 : 120;
      }
      return new String(chars).intern();
   }
}
