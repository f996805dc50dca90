/*
 * Mouse adapter that calls confirm on its EntryEditDialog, on the event thread, whenever the click
 * count is above one.
 */
package com.lorrodor.shasta.ui2;

/**
* ItemDoubleClickAdapter
*/
class ItemDoubleClickAdapter extends java.awt.event.MouseAdapter
{
   final EntryEditDialog owner;

   /**
    * Constructor
    */
   ItemDoubleClickAdapter(com.lorrodor.shasta.ui2.EntryEditDialog owner) {
      super();
      this.owner = owner;
   }

   /*
    * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
    */
   public void mouseClicked(java.awt.event.MouseEvent e)
   {
      if (e.getClickCount() > 1)
         owner.confirm();
   }
}
