/*
 * A table column that keeps a title and a separate width value alongside the standard TableColumn
 * state, plus a reference to the document panel that owns it.
 */
package com.lorrodor.shasta.ui;

import javax.swing.table.TableColumn;

class HistoryColumn
      extends TableColumn
{
   final DocumentPanel owner;

   public HistoryColumn( DocumentPanel owner, int i )
   {
      super(i);
      this.owner = owner;
   }

   public String getTitle()
   {
      return title;
   }

   public void setTitle( String title )
   {
      this.title = title;
   }

   public int getColumnWidth()
   {
      return columnWidth;
   }

   public void setColumnWidth( int columnWidth )
   {
      this.columnWidth = columnWidth;
   }

   private String title;
   private int columnWidth;
}
