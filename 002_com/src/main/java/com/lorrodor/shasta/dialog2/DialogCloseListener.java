package com.lorrodor.shasta.dialog2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * {@code WindowListener} that cancels the {@code BaseDialog} if the user
 * presses the dialog's close button.
 */
class DialogCloseListener extends WindowAdapter {
   final BaseDialog dialog;

   /**
    * Creates a new {@code DialogCloseListener}.
    *
     * @param dlg the dialog the listener works with
     */
    DialogCloseListener(BaseDialog dlg) {
        this.dialog = dlg;
    }


    /** Cancels the dialog unless it has already been cancelled or approved. */
   @Override
    public void windowClosed(WindowEvent e) {
      if (!dialog.isCancelled() && !dialog.isApproved()) {
         dialog.cancel();
      }
   }
}
