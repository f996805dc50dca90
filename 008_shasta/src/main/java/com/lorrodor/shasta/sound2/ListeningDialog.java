/*
 * Progress dialog that registers itself with the load manager when its layout is built. It
 * approves when a status event of type 1 arrives and cancels on type 2 or 4. Either outcome queues
 * its removal from the load manager on the Swing event thread.
 */
package com.lorrodor.shasta.sound2;

import com.lorrodor.shasta.progress.ProgressDialog;
import com.lorrodor.shasta.flash.LoadEvent;
import com.lorrodor.shasta.flash.LoadManager;
import com.lorrodor.shasta.flash.StatusListener;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Dialog that follows the state events of the load controller
 */
public class ListeningDialog extends ProgressDialog implements StatusListener
   {
   private boolean shown ;

   public ListeningDialog(Dialog owner, String title)
      {
      super(owner, title) ;
      }

   public ListeningDialog(Frame owner, String title)
      {
      super(owner, title) ;
      }


   @Override
   protected void initLayout()
      {
      super.initLayout() ;
      shown = false ;
      LoadManager.getInstance().addListener(this) ;
      }

   @Override
   public void approve()  
      {
      // Approval is ignored until a type 1 event has set shown, so outside calls cannot accept the
      // dialog early.
      if (!shown)
         return ;
      super.approve() ;
      scheduleUnregister() ;
      }


   @Override
   public void cancel()
      {
      super.cancel() ;
      scheduleUnregister() ;
      }

   private void scheduleUnregister()
      {
      UnregisterTask task = new UnregisterTask(this) ;
      // Removal is queued to run later on the event thread rather than inside the current call.
      SwingUtilities.invokeLater(task) ;
      }

   @Override
   public void onStatusChanged(LoadEvent evt)
      {
      if (evt.getType() == 1)
         {
         shown = true ;
         approve() ;
         }
      else if (evt.getType() == 4 || evt.getType() == 2)
         {
         shown = false ;
         cancel() ;
         }
      }

   }
