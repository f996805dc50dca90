package com.lorrodor.shasta.sound2;

import com.lorrodor.shasta.flash.LoadManager;

/**
 * Unregisters dialog from LoadController after it has been accepted or cancelled
 */
class UnregisterTask implements Runnable
   {
   final ListeningDialog dialog ;

   UnregisterTask(ListeningDialog dialog)
      {
      this.dialog = dialog ;
      }

   @Override
   public void run()
      {
      LoadManager.getInstance().removeListener(dialog) ;
      }
   }
