package com.lorrodor.shasta.dialog2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** {@code Action} that cancels the {@code BaseDialog} it is bound to. */
  class CancelAction extends AbstractAction {
   final BaseDialog dialog;

   /**
    * Creates a new {@code CancelAction}.
    *
     * @param dlg the dialog the action works with
     */
    CancelAction(BaseDialog dlg) {
        this.dialog = dlg;
    }


    /** Cancels the dialog. */
   @Override
    public void actionPerformed(ActionEvent event) {
      dialog.cancel();
   }
}
