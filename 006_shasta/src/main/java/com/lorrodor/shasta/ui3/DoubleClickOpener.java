package com.lorrodor.shasta.ui3;


import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// This listener forwards double clicks to the handler of the associated dialog
class DoubleClickOpener extends MouseAdapter
{
   // Dialog to which the listener is attached
   final AboutDialog dialog;

   // Create a new instance and specify the dialog being listened to
   DoubleClickOpener(AboutDialog dialog)
   {
      this.dialog = dialog;
   }


   // Handle the mouse click
   @Override
   public void mouseClicked(MouseEvent event)
   {
      if (event.getClickCount() > 1)
      {
         SplashWindow.showSplash(dialog);
      }
   }
}
