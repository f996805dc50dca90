/*
 * Holds an ordered list of document items as a one-column Swing table model. Each method that
 * changes the list fires the matching table event, so attached views repaint only the rows
 * affected. The list is held by reference, so setRows and getRows share it with the caller.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.document.DocumentItem;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class EntryTableModel extends AbstractTableModel {
   private ArrayList rows;

   public EntryTableModel() {
      this.rows = new ArrayList();
   }

   /**
    * Adopts the caller's list without copying it, so later edits the caller makes to that list
    * fire no events.
    */
   public void setRows( ArrayList list ) {
      this.rows = list;
      this.fireTableDataChanged();
   }

   public int getColumnCount() {
      return 1;
   }

   public int getRowCount() {
      return this.rows.size();
   }

   public DocumentItem getRow( int index ) {
      return ( DocumentItem ) this.rows.get( index );
   }

   public ArrayList getRows() {
      return this.rows;
   }

   public void addRow( DocumentItem node ) {
      this.rows.add( node );
      int index = this.rows.size() - 1;
      this.fireTableRowsInserted( index, index );
   }

   public void removeRow( int index ) {
      this.rows.remove( index );
      this.fireTableRowsDeleted( index, index );
   }

   public void insertRow( DocumentItem node, int index ) {
      this.rows.add( index, node );
      this.fireTableRowsInserted( index, index );
   }

   /**
    * A row past the end returns null instead of throwing, column 0 yields the item itself, and any
    * other column yields an empty string.
    */
   public Object getValueAt( int row, int column ) {
      if( this.rows.size() <= row ) {
         return null;
      }

      DocumentItem shape1 = ( DocumentItem ) this.rows.get( row );

      if( column == 0 ) {
         return shape1;
      }

      return "";
   }

   /**
    * Swaps a row with the one above it and ignores index 0 or any index out of range; for example,
    * moveUp(2) swaps rows 1 and 2 and reports rows 1 to 2 as updated.
    */
   public void moveUp( int index ) {
      if( index > 0 && index < this.rows.size() ) {
         Object obj1 = this.rows.get( index );
         Object obj2 = this.rows.get( index - 1 );
         this.rows.set( index, obj2 );
         this.rows.set( index - 1, obj1 );
         this.fireTableRowsUpdated( index - 1, index );
      }

   }

   /**
    * Mirrors moveUp but needs a row below, so the last index and negative indexes are ignored.
    */
   public void moveDown( int index ) {
      if( index >= 0 && index + 1 < this.rows.size() ) {
         Object shape1 = this.rows.get( index );
         Object shape2 = this.rows.get( index + 1 );
         this.rows.set( index, shape2 );
         this.rows.set( index + 1, shape1 );
         this.fireTableRowsUpdated( index, index + 1 );
      }

   }
}
