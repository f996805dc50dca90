/*
 * Action listener that, whenever its action fires, switches on the range-from and range-to fields
 * of the PrintOptionsDialog it was built with. It reaches those fields through static accessors on
 * that dialog.
 */
package com.lorrodor.shasta.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableButtonsListener implements ActionListener {
   final PrintOptionsDialog dialog;

   EnableButtonsListener(PrintOptionsDialog dialog) {
      super();
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      PrintOptionsDialog.getRangeToField(this.dialog).setEnabled(true);
      PrintOptionsDialog.getRangeFromField(this.dialog).setEnabled(true);
   }
}
