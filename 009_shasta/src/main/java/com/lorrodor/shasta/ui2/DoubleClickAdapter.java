/*
 * Mouse adapter that, for a click count above one, queues a DoubleClickTask built with this
 * adapter to run later on the Swing event thread.
 */
package com.lorrodor.shasta.ui2;

class DoubleClickAdapter extends java.awt.event.MouseAdapter
{
   final DialogWindow owner;

   /**
    * Constructor
    */
   DoubleClickAdapter(com.lorrodor.shasta.ui2.DialogWindow owner) {
      super();
      this.owner = owner;
   }

   /*
    * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
    */
   public void mouseClicked(java.awt.event.MouseEvent e)
   {
      // Single clicks do nothing; double and triple clicks are treated alike.
      if (e.getClickCount() > 1)
         javax.swing.SwingUtilities.invokeLater(new com.lorrodor.shasta.ui2.DoubleClickTask(this));
   }
}
