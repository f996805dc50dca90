package com.lorrodor.shasta.export;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.exception.ExceptionReporter;

/**
 * Quits the application once the current document is closed
 * (as 001 actions2.ShutdownListener / 002 action5.StateListener).
 */
class PanelCommand implements DocumentListener2
{
   final OpenPanelAction owner;

   PanelCommand(OpenPanelAction o)
   {
      super();
      owner = o;
   }

   public void onActivate(DocumentItem o)
   {
      try
      {
         Application.getInstance().shutdown();
      }
      catch (Exception e)
      {
         ExceptionReporter.getInstance().report(e);
      }
   }

   /** The close or save was cancelled: nothing to run. */
   public void onDeactivate(DocumentItem o)
   {
   }
}
