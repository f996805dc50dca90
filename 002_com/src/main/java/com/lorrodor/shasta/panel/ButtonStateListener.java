package com.lorrodor.shasta.panel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Updates button states after a row is selected in the table. 
class ButtonStateListener implements ListSelectionListener 
{
   /** The parent object. */
   final ImageBrowserPanel panel;

   /**
    * Creates a new listener.
    * 
    * @param panel the parent object.
    */
   ButtonStateListener(ImageBrowserPanel panel)
   {
      super();
      
      this.panel = panel;
   }

   /** 
    * Updates button abilities.
    * 
    * @param event the given list selection event.
    */
   @Override
   public void valueChanged(ListSelectionEvent event)
   {
      panel.updateButtons();
   }
}
