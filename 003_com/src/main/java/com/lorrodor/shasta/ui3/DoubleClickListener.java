package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.panels.ViewActions;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listen for mouse double clicks.
 */
final class DoubleClickListener extends MouseAdapter 
{
   final AboutDialog listPanel;

   /**
    * Create new listener.
    */
   DoubleClickListener( AboutDialog listPanel ) 
   {
      this.listPanel = listPanel;
   }

   /**
    * Perform the default action on a double click.
    */
   @Override
   public void mouseClicked( MouseEvent e ) 
   {
      if( e.getClickCount() > 1 ) {
         ViewActions.showPopup( listPanel );
      }
   }
}
