/*
 * Queues a ReloadTask, built with this listener, onto the Swing event queue whenever a click's
 * count exceeds one, such as a double click.
 */
package com.lorrodor.shasta.timing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DoubleClickListener extends MouseAdapter
{
   final RuleChooserDialog owner;

   DoubleClickListener( RuleChooserDialog owner )
   {
      this.owner = owner;
   }

   public void mouseClicked( MouseEvent e )
   {
      if( e.getClickCount() > 1 )
         SwingUtilities.invokeLater( new ReloadTask( this ) );
   }

}
