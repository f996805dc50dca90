package com.lorrodor.shasta.sound2;

import com.lorrodor.shasta.progress.ProgressDialog;
import com.lorrodor.shasta.loader.LoadController;
import com.lorrodor.shasta.loader.StateEvent;
import com.lorrodor.shasta.loader.StateListener;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Dialog that follows the state events of the load controller
 */
public class ListeningDialog extends ProgressDialog implements StateListener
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
   protected void initialize()
      {
      super.initialize() ;
      shown = false ;
      LoadController.getInstance().addListener(this) ;
      }

   @Override
   public void accept()  
      {
      if (!shown)
         return ;
      super.accept() ;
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
      SwingUtilities.invokeLater(task) ;
      }

   @Override
   public void stateChanged(StateEvent evt)
      {
      if (evt.getType() == 1)
         {
         shown = true ;
         accept() ;
         }
      else if (evt.getType() == 4 || evt.getType() == 2)
         {
         shown = false ;
         cancel() ;
         }
      }

   }
