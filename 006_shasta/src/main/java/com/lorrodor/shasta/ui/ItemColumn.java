package com.lorrodor.shasta.ui;

import java.awt.Component;

import javax.swing.table.TableColumn;

/**
 * A table column of an item table panel, with the key its width is kept under
 * and the width it starts with.
 */
public class ItemColumn
      extends TableColumn
{
   final Component owner;

   private String key;
   private int defaultWidth;

   public ItemColumn( Component owner, int modelIndex )
   {
      super(modelIndex);
      this.owner = owner;
   }

   public String getKey()
   {
      return key;
   }

   public void setKey( String key )
   {
      this.key = key;
   }

   public int getDefaultWidth()
   {
      return defaultWidth;
   }

   public void setDefaultWidth( int defaultWidth )
   {
      this.defaultWidth = defaultWidth;
      setPreferredWidth(defaultWidth);
   }
}
